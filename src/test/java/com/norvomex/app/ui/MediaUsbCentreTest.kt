/*
 * Checks the centre of MainActivity's dashboard. It covers the media button and play/pause text
 * following the active media session, and a USB serial board feeding the gauges and texts. It also
 * covers the map, HUD, media and empty view modes, and the video WebView's loading and fullscreen
 * handling. ShadowArduinoConnection is installed for the whole class, and the USB test sets its
 * board so the USB service reads ArduinoBoard's values.
 */
package com.norvomex.app.ui

import android.Manifest
import android.hardware.usb.UsbManager
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.updates.FullscreenWebChromeClient
import app.ui.updates.ViewMode
import com.norvomex.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.ArduinoBoard
import stubs.ShadowArduinoConnection

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = [ShadowArduinoConnection::class])
class MediaUsbCentreTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs only what the main looper already has due, without advancing its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launch(): MainActivity {
        app.getSharedPreferences("NorvoMexLicense", 0).edit().putString("license_key", "NVX-TEST").putBoolean("validated", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    /**
     * Only the state matters here; the position is fixed at 0 and the speed at 1.
     */
    private fun state(s: Int) = PlaybackState.Builder().setState(s, 0, 1f).build()

    @Test
    fun activeSessionMarksMediaButtonAndPlayPauseFollowsIt() {
        val a = launch()
        val player = MediaController(a, MediaSession(a, "player").sessionToken)
        shadowOf(player).setPlaybackState(state(PlaybackState.STATE_PLAYING))
        // Adding the controller to the session manager makes it an active session, which the
        // activity picks up on the next idle.
        shadowOf(a.getSystemService(MediaSessionManager::class.java)).addController(player)
        idle()
        assertEquals("♫ MEDIA ✓", a.btnMedia.text.toString())
        assertEquals("⏸", a.btnPlayPause.text.toString())
        // The shadow fires the state-changed callback, which turns the button back to ▶.
        shadowOf(player).executeOnPlaybackStateChanged(state(PlaybackState.STATE_PAUSED))
        idle()
        assertEquals("▶", a.btnPlayPause.text.toString())
    }

    @Test
    fun usbButtonToastsItsStatusThenFeedsNeedleAndTexts() {
        val a = launch()
        // With no USB device attached, findDevice reports its status through a toast.
        a.usbService.findDevice()
        idle()
        assertEquals("USB: Nenhum dispositivo USB encontrado", ShadowToast.getTextOfLatestToast())

        // Setting the board on ShadowArduinoConnection routes the connection's reads to its
        // values: 3100 rpm, 91 °C coolant and 13.8 V.
        val board = ArduinoBoard().apply { rpm = 3100; coolant = 91; voltage = 13.8f; ShadowArduinoConnection.board = this }
        shadowOf(a.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(board.device, true)
        a.usbService.findDevice()
        // The loop waits up to 5 s of real time for the voltage text, sleeping and idling so that
        // UI updates posted by the reader get applied.
        val end = System.currentTimeMillis() + 5000
        while (a.txtVoltage.text.toString() != "BAT: 13.8V") {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
        assertEquals("COOL: 91°C", a.txtCoolant.text.toString())
        // The RPM gauge's targetValue takes the board's rpm unchanged.
        assertEquals(3100f, a.gaugeRpm.targetValue)
        a.usbService.disconnect()
    }

    @Test
    fun modePressesCycleTheCentrePanelBackToMap() {
        val a = launch()
        val views = listOf(R.id.mapWebView, R.id.hudPanel, R.id.youtubeWebView).map { a.findViewById<View>(it)!! }
        val shown = (1..4).map {
            // Each press moves to the next of the four modes and wraps after the fourth, so
            // starting from MAP the order is HUD, MEDIA, EMPTY, MAP.
            a.mapMode = ViewMode.values()[(a.mapMode.ordinal + 1) % 4]
            a.updateMapVisibility()
            // The flags are the visibility of the map, HUD, video and media panel, in that order.
            a.mapMode to (views + a.mediaPanel).map { it.visibility == View.VISIBLE }
        }
        assertEquals(listOf(
            ViewMode.HUD to listOf(false, true, false, false),
            ViewMode.MEDIA to listOf(false, false, true, true),
            ViewMode.EMPTY to listOf(false, false, false, false),
            ViewMode.MAP to listOf(true, false, false, false),
        ), shown)
    }

    @Test
    fun expandedMediaKeepsVideoWithoutButtonsAndCollapseValuesMatchTheLayout() {
        val a = launch()
        // With a route active, MEDIA shows the video but keeps the media panel gone, and the route
        // stays active.
        a.isRouteActive = true
        a.mapMode = ViewMode.MEDIA
        a.updateMapVisibility()
        assertEquals(View.VISIBLE to View.GONE, a.youtubeWebView.visibility to a.mediaPanel.visibility)
        assertTrue(a.isRouteActive)
        // MainClickListener 8 collapses to weight 4 and 75/65 dp margins: the panel's own layout.
        val density = a.resources.displayMetrics.density
        val web = a.youtubeWebView.layoutParams as FrameLayout.LayoutParams
        assertEquals(4f, (a.centerPanelContainer.layoutParams as LinearLayout.LayoutParams).weight)
        assertEquals((75 * density).toInt() to (65 * density).toInt(), web.topMargin to web.bottomMargin)
        assertSame(a.findViewById(R.id.gaugeRpmContainer), a.gaugeRpmContainer)
    }

    @Test
    fun videoPanelLoadsMarksReadyAndShowsFullscreenOverTheDashboard() {
        val a = launch()
        val web = shadowOf(a.youtubeWebView)
        assertEquals("https://www.youtube.com/tv", web.lastLoadedUrl)
        web.webViewClient.onPageFinished(a.youtubeWebView, web.lastLoadedUrl)
        // Once the page has finished, the activity sets youtubeLoaded and evaluates script
        // containing ArrowRight.
        assertTrue(a.youtubeLoaded && web.lastEvaluatedJavascript.contains("ArrowRight"))

        val client = web.webChromeClient as FullscreenWebChromeClient
        val video = View(a)
        var released = false
        // The lambda is the custom-view callback, and released records whether hiding the view
        // calls it.
        client.onShowCustomView(video) { released = true }
        val dashboard = a.findViewById<View>(R.id.mainDashboardContainer)!!
        // The fullscreen view is attached to the window's decor view, and the dashboard is hidden
        // beneath it.
        assertSame(a.window.decorView, video.parent)
        assertEquals(View.GONE, dashboard.visibility)
        client.onHideCustomView()
        // Hiding detaches the view, calls the callback and shows the dashboard again.
        assertTrue(video.parent == null && released && dashboard.visibility == View.VISIBLE)
    }
}
