/*
 * Drives MainActivity under Robolectric to check the dashcam (DVR) controls: the toggle button,
 * the preview container and the rendering overlay. Each test seeds DashcamPrefs before launching
 * through mainScreen, so the activity starts with the seeded values. Clicks or local broadcasts
 * then change its state, and the test reads back the views, the started service, the requested
 * permissions and the prefs.
 */
package com.norvomex.app.ui

import android.Manifest.permission.*
import android.content.Intent
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Every test runs on an 800×480 dp landscape screen, the same qualifiers the other dashboard tests
 * use.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class MainDashcamTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * DashcamPrefs holds isEnabled and previewPosition. Tests write it before calling mainScreen
     * so the values are in place when the activity is built.
     */
    private val dashcamPrefs = app.getSharedPreferences("DashcamPrefs", 0)

    /**
     * Builds the activity with a licence marked validated and the location and Bluetooth
     * permissions granted. The extra argument adds more permissions, so calling it with none
     * leaves CAMERA and RECORD_AUDIO ungranted.
     */
    private fun mainScreen(vararg extra: String): MainActivity {
        app.getSharedPreferences("NorvoMexLicense", 0).edit().putString("license_key", "K").putBoolean("validated", true).commit()
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, BLUETOOTH_CONNECT, BLUETOOTH_SCAN, *extra)
        // Idling the main looper runs any work the activity posted during setup before an
        // assertion reads the views.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun dvrWithCameraPermissionStartsTheServiceAndShowsThePreviewWhereTheSettingsPlaceIt() {
        // TOP_LEFT is expected to come back as the gravity TOP or START on the container's
        // FrameLayout params.
        dashcamPrefs.edit().putString("previewPosition", "TOP_LEFT").commit()
        val a = mainScreen(CAMERA, RECORD_AUDIO)
        assertEquals("📷 DVR OFF", a.btnToggleDashcam.text.toString())
        assertEquals(View.GONE, a.dashcamContainer.visibility)
        a.btnToggleDashcam.performClick()
        // nextStartedService pops the first intent recorded by startService, so this also proves
        // the click went through the service path.
        assertEquals("ACTION_START_DASHCAM", shadowOf(app).nextStartedService.action)
        assertTrue(dashcamPrefs.getBoolean("isEnabled", false))
        assertEquals(View.VISIBLE, a.dashcamContainer.visibility)
        assertEquals(Gravity.TOP or Gravity.START, (a.dashcamContainer.layoutParams as FrameLayout.LayoutParams).gravity)
    }

    @Test
    fun dvrWithoutCameraPermissionAsksForItAndStartsNothing() {
        val a = mainScreen()
        a.btnToggleDashcam.performClick()
        assertNull(shadowOf(app).nextStartedService)
        // This uses contains rather than getBoolean, so even a stored false would fail: a refused
        // start must not write the pref at all.
        assertFalse(dashcamPrefs.contains("isEnabled"))
        assertEquals(listOf(CAMERA, RECORD_AUDIO), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun renderBroadcastsMoveTheOverlayAndTheButtonsComeBack1200msAfterComplete() {
        // DVR is enabled before launch, so the button opens as DVR ON.
        dashcamPrefs.edit().putBoolean("isEnabled", true).commit()
        val a = mainScreen()
        assertEquals("📷 DVR ON", a.btnToggleDashcam.text.toString())
        val broadcasts = LocalBroadcastManager.getInstance(a)
        // sendBroadcastSync delivers on the calling thread, so each assertion right after it sees
        // the receiver's effects without idling.
        broadcasts.sendBroadcastSync(Intent("com.norvomex.DVR_RENDER_STARTED"))
        assertEquals(View.VISIBLE, a.renderingOverlay.visibility)
        assertEquals(View.INVISIBLE, a.dashcamPreviewView.visibility)
        assertEquals("Renderizando...", a.txtRenderingLabel.text.toString())
        assertFalse(a.btnSaveDashcam.isEnabled || a.btnToggleDashcam.isEnabled)
        broadcasts.sendBroadcastSync(Intent("com.norvomex.DVR_RENDER_PROGRESS").putExtra("progress", 95))
        assertEquals(95, a.renderingProgressBar.progress)
        // At 95 the label switches to its finishing text. Percent and label are joined with a
        // space so one assertion checks both.
        assertEquals("95% Finalizando...", "${a.txtRenderingPercent.text} ${a.txtRenderingLabel.text}")
        broadcasts.sendBroadcastSync(Intent("com.norvomex.DVR_RENDER_COMPLETE").putExtra("success", true))
        assertEquals("100% Concluído!", "${a.txtRenderingPercent.text} ${a.txtRenderingLabel.text}")
        // The buttons come back 1200 ms after the complete broadcast. At 1199 ms the overlay is
        // still up, and one more millisecond runs the delayed restore.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1199))
        assertEquals(View.VISIBLE, a.renderingOverlay.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(View.GONE, a.renderingOverlay.visibility)
        assertEquals(View.VISIBLE, a.dashcamPreviewView.visibility)
        assertEquals(View.VISIBLE, a.dashcamContainer.visibility)
        assertTrue(a.btnSaveDashcam.isEnabled && a.btnToggleDashcam.isEnabled && a.btnSaveDashcam.alpha == 1f)
    }
}
