/*
 * Launches MainActivity past the licence gate in an 800 by 480 dp landscape configuration and
 * checks the dashboard end to end. launch writes the licensed state and grants location and
 * Bluetooth permissions before building the activity. A test may first seed preferences the
 * activity reads, such as gauge slots, panel order or theme colours. The live test attaches an
 * emulated ELM327 adapter to the shadow Bluetooth socket, connects through the activity's OBD
 * service, and polls widgets with await, which advances the main looper so animations and fades
 * progress. The teardown stops the OBD service only when a test launched the activity.
 */
package com.norvomex.app.ui

import android.Manifest
import android.bluetooth.BluetoothManager
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import app.obd.ObdBluetoothService
import app.ui.updates.ViewMode
import com.norvomex.app.R
import com.norvomex.app.model.MiniGaugeType
import com.norvomex.app.model.ObdConnectionState
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBluetoothSocket
import org.robolectric.shadows.ShadowToast
import stubs.Elm327Adapter

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val elm = Elm327Adapter()
    private lateinit var activity: MainActivity

    /** Behind the licence gate: the licensed state as the licence code stores it, permissions granted. */
    private fun launch(): MainActivity {
        // The key and the validated flag go into the licence preferences so the gate lets the
        // activity start.
        app.getSharedPreferences("NorvoMexLicense", 0).edit().putString("license_key", "TEST-KEY").putBoolean("validated", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity
    }

    @After
    fun disconnect() {
        if (!::activity.isInitialized) return
        activity.obdService.scope.cancel()
        activity.obdService.disconnect()
    }

    /**
     * Each round advances main-looper time by 100 ms and sleeps 20 ms of real time. On timeout the
     * message lists the dashboard values, which shows which one lagged.
     */
    private fun await(seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out: coolant=${activity.txtCoolant.text} thr=${activity.txtThrottle.text} rpm=${activity.gaugeRpm.targetValue} hud=${activity.hudRpm.text} fuel=${activity.txtFuelLevel.text} ect=${activity.miniGauges[MiniGaugeType.COOLANT]?.animatedValue} black=${activity.blackoutOverlay.visibility}" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun dashboardFollowsTheStandInEngine() {
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        val device = adapter.getRemoteDevice("00:1D:A5:68:98:8B")
        shadowOf(adapter).setBondedDevices(setOf(device))
        // The emulator is attached before connecting, since every RFCOMM request gets this same
        // shadow socket.
        val socket = Shadow.extract<ShadowBluetoothSocket>(device.createRfcommSocketToServiceRecord(ObdBluetoothService.SPP_UUID))
        elm.attach(socket.outputStreamSink, socket.inputStreamFeeder)
        elm.rpm = 2500; elm.coolantC = 88; elm.throttlePct = 40f; elm.batteryVolts = 13.9f; elm.fuelPct = 60f
        // LAMBDA2 is placed in a right-hand slot so its mini gauge exists for the last check.
        app.getSharedPreferences("DashboardConfig", 0).edit().putString("gauges_right", "COOLANT,MAP,IGNITION,LAMBDA2").commit()
        launch()
        activity.obdService.connect(device.address)
        await { activity.connectionState == ObdConnectionState.CONNECTED }
        // The connect plays the intro: blackout and logo shown, dials swept.
        assertEquals(View.VISIBLE, activity.blackoutOverlay.visibility)
        assertEquals("⚡OBD2✓", activity.btnObd.text.toString())
        // The coolant text only has to contain 88, while the throttle text must match exactly.
        await { activity.txtCoolant.text.contains("88") && activity.txtThrottle.text.toString() == "THR: 40%" }
        await { activity.hudRpm.text.toString() == "2500 RPM" }
        // Fuel level is checked by its leading number only.
        assertTrue(activity.txtFuelLevel.text.toString().startsWith("60"))
        assertEquals(activity.getString(R.string.connected), activity.binding.topBar.obdStatus.text.toString())
        // After the fade the bottom panels are back and the blackout is gone.
        await { activity.blackoutOverlay.visibility == View.GONE }
        assertEquals(View.VISIBLE, activity.bottomControlsBar.visibility)
        // The intro leaves the needles at zero; the next reading moves them.
        elm.rpm = 3100; elm.coolantC = 92; elm.speedKmh = 72; elm.timingDeg = 18f; elm.o2Bank2Volts = 0.7f
        // Exact equality holds only once each needle has settled on the new reading.
        await { activity.gaugeRpm.targetValue == 3100f && activity.miniGauges[MiniGaugeType.COOLANT]!!.animatedValue == 92f }
        // VSS, BATERIA, AVANÇO and a slotted λ PÓS follow the engine too.
        await { mapOf(MiniGaugeType.VSS to 72f, MiniGaugeType.BATTERY to 13.9f, MiniGaugeType.IGNITION to 18f, MiniGaugeType.LAMBDA2 to 0.7f).all { (t, v) -> activity.miniGauges[t]!!.animatedValue == v } }
    }

    @Test
    fun savedThemeSlotsAndPanelOrderAreUsed() {
        // Theme colours are stored as hex strings and must reach both the background drawable and
        // the neon accent.
        app.getSharedPreferences("NorvoMexTheme", 0).edit().putString("bgColor", "#2E0A0A").putString("accentColor", "#FF5252").commit()
        app.getSharedPreferences("DashboardConfig", 0).edit()
            .putString("gauges_left", "AFR,KNOCK").putString("panel_order", "RPM,SPEEDOMETER,CENTER_MAP").commit()
        launch()
        // Only AFR and KNOCK are picked out of the key set, so gauges in other slots do not affect
        // this check.
        assertEquals(setOf(MiniGaugeType.AFR, MiniGaugeType.KNOCK), activity.miniGauges.keys.filter { it == MiniGaugeType.AFR || it == MiniGaugeType.KNOCK }.toSet())
        assertEquals(2, activity.findViewById<LinearLayout>(R.id.miniGaugesLeft)!!.childCount)
        val row = activity.findViewById<LinearLayout>(R.id.panelRow)!!
        // RPM first in panel_order puts its container at index 1, and CENTER_MAP third puts the
        // centre panel at index 3.
        assertEquals(R.id.gaugeRpmContainer, row.getChildAt(1).id)
        assertEquals(R.id.centerPanelContainer, row.getChildAt(3).id)
        assertEquals(android.graphics.Color.parseColor("#2E0A0A"), (activity.neonBackground.background as ColorDrawable).color)
        assertEquals(android.graphics.Color.parseColor("#FF5252"), activity.neonBackground.primaryNeon)
    }

    @Test
    fun buttonsReachTheirJobs() {
        launch()
        shadowOf(Looper.getMainLooper()).idle()
        // Clicks a view by id, then idles the main looper so dialogs, toasts and started
        // activities are in place before asserting.
        fun tap(id: Int) = activity.findViewById<View>(id)!!.performClick().also { shadowOf(Looper.getMainLooper()).idle() }
        tap(R.id.btnMode)
        // One tap of the mode button switches to HUD.
        assertEquals(ViewMode.HUD, activity.mapMode)
        tap(R.id.btnObd)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        tap(R.id.btnUsb)
        // The USB search reports through a toast, which is polled because it may arrive later.
        await { ShadowToast.getTextOfLatestToast() == "USB: Nenhum dispositivo USB encontrado" }
        tap(R.id.btnTrip)
        // Pressing the positive button of the confirmation dialog clears the trip data.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Dados da viagem zerados.", ShadowToast.getTextOfLatestToast())
        tap(R.id.btnToggleDashcam)
        // The dashcam button asks for camera and audio permission first, since launch does not
        // grant them.
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        tap(R.id.btnMedia)
        assertEquals(View.VISIBLE, activity.mediaPanel.visibility)
        // With notification access not granted, the media button also opens the notification
        // listener settings.
        assertEquals(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        tap(R.id.btnLicense)
        // The licence button starts an activity whose mode extra is manage.
        assertEquals("manage", shadowOf(activity).nextStartedActivity.getStringExtra("mode"))
    }
}
