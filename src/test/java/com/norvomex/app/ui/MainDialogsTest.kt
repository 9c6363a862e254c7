/*
 * Covers MainActivity's dialogs against one bonded Bluetooth adapter. start() registers a bonded
 * device named OBDII, takes the socket Robolectric hands out for it on
 * ObdBluetoothService.SPP_UUID, and attaches elm to that socket's streams so the OBD service talks
 * to elm. Tests connect through the OBD dialog with pickAdapter, then use await to poll the
 * service's flows while the exchange runs. stop() removes lastObdMac, cancels the scope and
 * disconnects, so the next test starts unconnected. The remaining tests open the fuel, gauge-slot,
 * shift-window and settings dialogs directly and check the toasts and prefs they leave.
 */
package com.norvomex.app.ui

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import app.obd.ObdBluetoothService
import app.ui.updates.ShiftTorqueDialogListener
import com.norvomex.app.R
import com.norvomex.app.model.MiniGaugeType
import com.norvomex.app.model.ObdConnectionState
import dialogs.ObdDialogPresenter
import java.time.Duration
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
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
class MainDialogsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Tests set speedKmh, storedDtcs and pendingDtcs on elm before connecting. The DTC test also
     * reads storedDtcs back after clearing.
     */
    private val elm = Elm327Adapter()
    private val mac = "00:1D:A5:68:98:8B"
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        app.getSharedPreferences("NorvoMexLicense", 0).edit().putString("license_key", "NMX-TEST").putBoolean("validated", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        val device = adapter.getRemoteDevice(mac)
        shadowOf(device).setName("OBDII")
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC)
        shadowOf(adapter).setBondedDevices(setOf(device))
        // Shadow.extract gives the Robolectric side of the socket. elm reads commands from its
        // output sink and writes answers into its input feeder.
        val socket = Shadow.extract<ShadowBluetoothSocket>(device.createRfcommSocketToServiceRecord(ObdBluetoothService.SPP_UUID))
        elm.attach(socket.outputStreamSink, socket.inputStreamFeeder)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    @After
    fun stop() {
        // Clearing lastObdMac first keeps a later test's activity from finding a remembered
        // adapter.
        activity.obdService.prefs.edit().remove("lastObdMac").commit()
        activity.obdService.scope.cancel()
        activity.obdService.disconnect()
    }

    /**
     * Each call advances the main looper's clock by 50 ms, running handler work posted within that
     * window.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Polls against a real-time limit of 15 s, idling the looper and sleeping 20 ms each round so
     * work on other threads gets time. check throws "timed out" once the limit passes.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(20)
        }
    }

    /**
     * Collects views of the given type depth-first in child order, so indexing or destructuring
     * the result follows layout order. A matching view is returned without searching inside it.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = when {
        type.isInstance(this) -> listOf(type.cast(this)!!)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).all(type) }
        else -> emptyList()
    }

    private fun latest() = ShadowAlertDialog.getLatestAlertDialog()

    /** OBD, then the bonded adapter's row in the device list that it shows. */
    private fun pickAdapter() {
        activity.btnObd.performClick()
        val dialog = latest()
        idle()
        // The device list is a RecyclerView whose first child is the only bonded device. The idle
        // just before lets the adapter lay its rows out.
        dialog.findViewById<RecyclerView>(R.id.deviceList)!!.getChildAt(0).performClick()
        assertEquals("Conectando a OBDII...", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
        // The dialog closes and the toast appears at once, but CONNECTED arrives only after the
        // exchange with elm, so the method waits for it.
        await { activity.obdService.connectionState.value == ObdConnectionState.CONNECTED }
    }

    @Test
    fun pickingTheBondedAdapterConnectsItAndTripResetStartsAgain() {
        // At 250 km/h the trip passes 0.05 km (50 m) in about 0.72 s of reported speed, so the
        // wait below ends soon after readings flow.
        elm.speedKmh = 250
        pickAdapter()
        await { activity.obdService.tripDistanceKmFlow.value > 0.05f }
        // zerarViagem must bring the trip back below 0.05 km even though speed readings keep
        // arriving.
        activity.zerarViagem()
        assertTrue(activity.obdService.tripDistanceKmFlow.value < 0.05f)
        assertEquals("Dados da viagem zerados.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aDualModeAdapterIsListedAndConnects() {
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        // single() also checks that start() bonded exactly one device.
        shadowOf(adapter.bondedDevices.single()).setType(BluetoothDevice.DEVICE_TYPE_DUAL)
        pickAdapter()
    }

    @Test
    fun dtcReportListsTheCodesAndClearingEmptiesThem() {
        elm.storedDtcs += listOf("P0133", "P0300")
        elm.pendingDtcs += "P0171"
        pickAdapter()
        // Waiting on pendingDtcsFlow makes sure the DTC reads have finished before the report
        // dialog formats them.
        await { activity.obdService.pendingDtcsFlow.value.isNotEmpty() }
        activity.btnObd.performClick()
        latest().findViewById<View>(R.id.btnDTCs)!!.performClick()
        val report = latest()
        // Stored codes are listed as confirmed and pending ones separately, each line starting
        // with a bullet and a blank line between the blocks.
        assertEquals("DTCs Confirmados:\n• P0133\n• P0300\n\nDTCs Pendentes:\n• P0171", shadowOf(report).message.toString())
        // The report's negative button clears the codes. The success toast appears only after the
        // command's round trip, so the wait keys on that toast.
        report.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        await { ShadowToast.getTextOfLatestToast() == "Comando enviado com sucesso!" }
        assertTrue(elm.storedDtcs.isEmpty() && activity.obdService.dtcsFlow.value.isEmpty())
    }

    @Test
    fun fuelDialogSavesTankAndLevelAndStaysOpenOnBadInput() {
        // With the service as second argument the presenter shows the fuel dialog; with only the
        // activity, as in the settings test, it shows the settings dialog.
        ObdDialogPresenter(activity, activity.obdService).show()
        val dialog = latest()
        // In layout order, the first EditText is the level in percent and the second is the tank
        // in litres.
        val (level, tank) = dialog.window!!.decorView.all(EditText::class.java)
        level.setText("120")
        tank.setText("0")
        // A 120% level with a 0-litre tank is rejected with a toast, and this positive button
        // leaves the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("Insira um valor válido", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        level.setText("50")
        tank.setText("40")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val obd = activity.obdService
        assertEquals(40f, obd.prefs.getFloat("tankCapacityLiters", 0f))
        // manualFuelLiters is the level's share of the tank: 50% of 40 L gives 20 L.
        assertEquals(20f, obd.prefs.getFloat("manualFuelLiters", 0f))
        assertEquals(50f, obd.fuelLevelPct.value)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun slotChoiceAndClearPersistAndShow() {
        val left = activity.findViewById<LinearLayout>(R.id.miniGaugesLeft)!!
        left.getChildAt(0).performClick()
        val offered = MiniGaugeType.values().filter { it != MiniGaugeType.EMPTY }
        // A filled slot lists "remove" first.
        shadowOf(latest()).clickOnItem(1 + offered.indexOf(MiniGaugeType.MAF))
        left.getChildAt(1).performClick()
        // Item 0 on the second slot, which is filled, is remove. Afterwards BATTERY must be gone
        // from miniGauges, and after a relaunch the slot reads + ADICIONAR.
        shadowOf(latest()).clickOnItem(0)
        idle()
        assertEquals("MAF", (left.getChildAt(0) as MiniGaugeView).label)
        assertSame(left.getChildAt(0), activity.miniGauges[MiniGaugeType.MAF])
        assertFalse(activity.miniGauges.containsKey(MiniGaugeType.BATTERY))
        // A second activity built from the same prefs must rebuild the slots, showing the choices
        // were persisted and not held only in views.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val slots = again.findViewById<LinearLayout>(R.id.miniGaugesLeft)!!
        assertEquals(listOf("MAF", "+ ADICIONAR"), (0..1).map { (slots.getChildAt(it) as MiniGaugeView).label })
    }

    @Test
    fun shiftWindowRejectsStartNotBelowCut() {
        val start = EditText(activity).apply { setText("3000") }
        val cut = EditText(activity).apply { setText("3000") }
        // Equal start and cut break the rule that start is below cut: the toast shows, the
        // activity keeps 2000 and 4500, and nothing is written.
        ShiftTorqueDialogListener(start, cut, activity).onClick(null, 0)
        assertEquals("Valores inválidos", ShadowToast.getTextOfLatestToast())
        val prefs = activity.getSharedPreferences("NorvoMexPrefs", 0)
        assertEquals(2000 to 4500, activity.shiftTorqueStart to activity.shiftTorqueCut)
        assertFalse(prefs.contains("shiftTorqueStart"))
        cut.setText("5500")
        // A start of 3000 is below a cut of 5500, so both fields update and the cut is stored in
        // NorvoMexPrefs.
        ShiftTorqueDialogListener(start, cut, activity).onClick(null, 0)
        assertEquals(3000 to 5500, activity.shiftTorqueStart to activity.shiftTorqueCut)
        assertEquals(5500, prefs.getInt("shiftTorqueCut", 0))
    }

    @Test
    fun settingsSaveStoresTheChoicesAndReplaysTheIntro() {
        ObdDialogPresenter(activity).show()
        val dialog = latest()
        val spinners = dialog.window!!.decorView.all(Spinner::class.java)
        // The first spinner's choice 5 and the second's choice 2 come back below as panel_order
        // and car_brand. The second switch turns DVR on in DashcamPrefs.
        spinners[0].setSelection(5)
        spinners[1].setSelection(2)
        dialog.window!!.decorView.all(Switch::class.java)[1].isChecked = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val prefs = activity.config!!.preferences
        assertEquals("RPM,CENTER_MAP,SPEEDOMETER", prefs.getString("panel_order", null))
        assertEquals("fiat", prefs.getString("car_brand", null))
        assertTrue(app.getSharedPreferences("DashcamPrefs", 0).getBoolean("isEnabled", false))
        // The check here is that saving leaves ecuLogo visible.
        assertEquals(View.VISIBLE, activity.ecuLogo.visibility)
        assertFalse(dialog.isShowing)
    }
}
