package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.LicenseServer
import stubs.PlaceSearchServer
import stubs.RoutingServer

/**
 * The README's start command (`mvn -B -ntp -Pstart test`, not part of the normal test run): starts
 * the licence, place-search and routing stand-ins on loopback, points the app's settings
 * (norvomex.licenseUrl, norvomex.placesUrl, norvomex.routingUrl) at them, launches the manifest's
 * launcher activity, prints the text on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
class StartApp {
    /**
     * use closes the licence server even when a step fails.
     */
    @Test
    fun start() = LicenseServer().use { server ->
        System.setProperty("norvomex.licenseUrl", server.url)
        val places = PlaceSearchServer().start().also { System.setProperty("norvomex.placesUrl", it.url) }
        val routes = RoutingServer().start().also { System.setProperty("norvomex.routingUrl", it.url) }
        val app = RuntimeEnvironment.getApplication()
        // The activity comes from the manifest's launcher entry. The !! fails if there is none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val type = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val screen = Robolectric.buildActivity(type, launch).setup().get().window.decorView
        println("Screen of ${type.name}:")
        printText(screen)
        // createBitmap throws on a zero width or height, so the screen must have been laid out by
        // setup().
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory, and target must already exist.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote target/start.png (${screen.width}x${screen.height})")
        places.stop()
        routes.stop()
    }

    private fun printText(view: View) {
        // isShown is false if the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown) return
        // An empty field prints its hint in brackets instead of nothing.
        if (view is EditText && view.text.isEmpty()) println("  [${view.hint}]")
        else if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printText(view.getChildAt(i))
    }
}
