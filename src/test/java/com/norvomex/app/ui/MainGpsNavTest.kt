/*
 * Exercises MainActivity's GPS and navigation by pushing fixes through the callback the GPS
 * service registered. The tests then read the speed HUD, info bar, map JavaScript, spoken text and
 * toasts. Place search and routing go to local servers whose URLs are set as system properties
 * before the activity is built. setUp also makes the TTS engine report success and the map page
 * report loaded. The time-based checks run on the wall clock, so later() moves their last-run
 * times back instead of sleeping.
 */
package com.norvomex.app.ui

import android.Manifest
import android.app.AlertDialog
import android.location.Location
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.gms.location.LocationResult
import com.norvomex.app.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import stubs.PlaceSearchServer
import stubs.RoutingServer
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class MainGpsNavTest {
    /**
     * Both servers start at construction, so their URLs exist when setUp writes the properties;
     * tearDown stops both.
     */
    private val places = PlaceSearchServer().start()
    private val routing = RoutingServer().start()
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        System.setProperty("norvomex.placesUrl", places.url)
        System.setProperty("norvomex.routingUrl", routing.url)
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("NorvoMexLicense", 0).edit().putString("license_key", "NVX-TEST").putBoolean("validated", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        // pt-BR is registered as available so the TTS engine accepts that language.
        ShadowTextToSpeech.addLanguageAvailability(Locale("pt", "BR"))
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // The host's TTS engine reports ready and the map page finishes loading.
        shadowOf(activity.navService.tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(activity.mapWebView).webViewClient.onPageFinished(activity.mapWebView, "file:///android_asset/map.html")
    }

    @After
    fun tearDown() {
        places.stop()
        routing.stop()
    }

    /**
     * Advances the main looper by the given number of seconds. The default of 0 runs only tasks
     * already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    // A fix delivered the way the fused client does, through the callback the tracker registered.
    private fun fix(lat: Double, lon: Double, kmh: Double = 0.0) {
        // Location speed is in m/s, so km/h is divided by 3.6: 72 km/h becomes 20 m/s.
        activity.gpsService.stateHolder.onLocationResult(LocationResult.create(listOf(Location("fused").apply {
            latitude = lat; longitude = lon; speed = (kmh / 3.6).toFloat()
        })))
        idle()
    }

    // The checks' clock is the wall clock: their last times are moved back instead.
    private fun later(ms: Long) {
        // Subtracting ms from both last times makes the next fix behave as if that much time has
        // passed since the geofence and blind-spot checks last ran.
        activity.lastGeofenceTime -= ms
        activity.lastBlindSpotTime -= ms
    }

    private fun spoken() = shadowOf(activity.navService.tts).spokenTextList

    @Test
    fun fixesMoveSpeedInfoBarTripAndMap() {
        // The two fixes are 0.001° of latitude apart, about 110.7 m. Max speed is 72, the average
        // of 36 and 72 is 54, and the bar shows the distance truncated to 110 m.
        fix(-23.5500, -46.6300, 36.0)
        fix(-23.5490, -46.6300, 72.0)
        idle(1)
        assertEquals("72", activity.hudSpeed.text.toString())
        assertEquals(110.7f, activity.gpsService.getDistanceM(), 0.1f)
        val bar = (0 until activity.infoBar.childCount).map { (activity.infoBar.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("MAX\n72 km/h", "AVG\n54 km/h", "DIST\n110 m"), bar.take(3))
        // Coordinates reach the map as Kotlin Double text, so -23.5490 prints as -23.549.
        assertTrue(shadowOf(activity.mapWebView).lastEvaluatedJavascript.startsWith("updatePosition(-23.549, -46.63, 72.0"))
        // reset clears the distance, and after one second of idling the bar shows 0 m.
        activity.gpsService.reset()
        idle(1)
        assertEquals("DIST\n0 m", (activity.infoBar.getChildAt(2) as TextView).text.toString())
    }

    @Test
    fun nullLocationRestartsGps() {
        fix(-23.5500, -46.6300)
        val callback = activity.gpsService.stateHolder
        // An empty result has no last location. The GPS service replaces its callback with a new
        // one and keeps tracking.
        callback.onLocationResult(LocationResult.create(emptyList()))
        idle()
        assertNotSame(callback, activity.gpsService.stateHolder)
        assertTrue(activity.gpsService.tracking)
    }

    @Test
    fun geofenceAlertsInsideAPointAboveItsSpeed() {
        // Colégio São Luís, a school point alerted above 30 km/h. The first fix above 10 km/h runs the
        // forced check; within 30 s the 5 s checks compare the real speed.
        fix(-23.5581, -46.6612, 40.0)
        // The first fix at 40 km/h inside the school point runs the forced check and alerts at
        // once.
        assertTrue(ShadowToast.showedToast("Atenção: escola, Colégio São Luís"))
        ShadowToast.reset()
        // With the last check 6 s back, a 20 km/h fix is below the point's limit, so no toast
        // appears.
        later(6_000)
        fix(-23.5582, -46.6612, 20.0)
        assertEquals(0, ShadowToast.shownToastCount())
        later(6_000)
        // After another 6 s, 40 km/h is above the limit again, so the alert is shown and spoken.
        fix(-23.5583, -46.6612, 40.0)
        assertTrue(ShadowToast.showedToast("Atenção: escola, Colégio São Luís"))
        assertEquals("Atenção: escola, Colégio São Luís", spoken().last())
    }

    @Test
    fun navDialogSearchRouteAnnouncementsAndArrival() {
        // The start fix gives search and routing an origin.
        fix(-23.5614, -46.6559)
        activity.showNavigationDialog()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val layout = shadowOf(dialog).view as LinearLayout
        (layout.getChildAt(0) as EditText).setText("estação luz")
        idle(1)
        runBlocking { withTimeout(10_000) { activity.navService.searching.first { !it } } }
        idle()
        // Results sit in a LinearLayout inside the ScrollView at index 2. Each row is a TextView
        // holding the name and the area on two lines.
        val results = (layout.getChildAt(2) as ScrollView).getChildAt(0) as LinearLayout
        assertEquals("Praça da Luz\nLuz, São Paulo - SP", (results.getChildAt(0) as TextView).text.toString())

        results.getChildAt(0).performClick()
        runBlocking { withTimeout(10_000) { activity.navService.searching.first { !it } } }
        idle()
        // The announcement gives the route rounded to 5 km and 7 minutes.
        assertEquals("Rota calculada. 5 quilômetros, 7 minutos.", spoken().last())
        // steps holds pairs whose first element is the latitude; the last step carries the turn's
        // latitude.
        assertEquals(-23.5347, activity.navService.steps.last().first, 1e-9)
        assertTrue(activity.infoNavDestination.text.startsWith("🏁 Praça da Luz · Luz, São Paulo - SP · 5 km · 7 min"))

        // The turn is at (-23.5347, -46.6559): 150 m before it, 30 m before it (twice), then the destination.
        fix(-23.5347 - 150 / 110540.0, -46.6559)
        fix(-23.5347 - 30 / 110540.0, -46.6559)
        fix(-23.5347 - 20 / 110540.0, -46.6559)
        val turn = spoken().filter { it.contains("vire à direita") }
        // Exactly two turn phrases are spoken: one with the distance near 150 m, then the short
        // form once close. The fix at 20 m adds no third.
        assertEquals(2, turn.size)
        // The pattern accepts 140 to 159 metres, leaving room for how the measured distance is
        // rounded.
        assertTrue(turn[0].matches(Regex("Em 1[45]\\d metros, vire à direita")))
        assertEquals("vire à direita", turn[1])
        // This fix is at the destination's longitude on the turn's latitude. It ends navigation,
        // and the map's last script is clearRoute().
        fix(-23.5347, -46.6353)
        assertEquals("Você chegou ao destino.", spoken().last())
        assertFalse(activity.navService.navigating.value)
        assertEquals("clearRoute()", shadowOf(activity.mapWebView).lastEvaluatedJavascript)
    }

    @Test
    fun voiceOffKeepsTheTurnsSilent() {
        fix(-23.5614, -46.6559)
        // Each tap idles so the dialog its click opens exists before tapNeutral looks up the
        // latest one.
        fun tapNav() = activity.findViewById<View>(R.id.btnNav)!!.performClick().also { idle() }
        fun tapNeutral() = (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick().also { idle() }
        tapNav(); tapNeutral()
        assertEquals("Voz GPS: Desativada", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.getSharedPreferences("NorvoMexPrefs", 0).getBoolean("navVoiceEnabled", true))
        val said = spoken().size
        val nav = activity.navService
        // RouteFetcher is cast to a suspend block and launched on the nav service's scope, which
        // starts a route without the dialog; join waits for it to finish.
        runBlocking { nav.scope.launch(block = app.obd.RouteFetcher(-46.6559, -23.5614, -46.6353, -23.5347, nav, "Estação da Luz", null) as suspend CoroutineScope.() -> Unit).join() }
        idle()
        fix(-23.5347 - 150 / 110540.0, -46.6559)
        // With voice off, reaching 150 m before the turn adds nothing to the spoken list.
        assertEquals(said, spoken().size)
        // While navigating, NAV asks first; its "Novo destino" reopens the dialog with the voice button.
        tapNav(); tapNeutral(); tapNeutral()
        assertEquals("Voz GPS: Ativada", ShadowToast.getTextOfLatestToast())
    }
}
