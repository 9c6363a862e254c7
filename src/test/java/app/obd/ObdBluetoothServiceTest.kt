/*
 * Drives ObdBluetoothService over Robolectric's Bluetooth shadows against an emulated ELM327
 * adapter whose engine values each test sets. Before each test the device is bonded, its socket is
 * attached to the emulator and a fresh service is built. connect then waits for the CONNECTED
 * state. The service works on background coroutines, so await polls a condition and idles the main
 * looper between checks. The teardown cancels the service scope before disconnecting. Tests cover
 * live values, reading and clearing trouble codes, derived dashboard figures, and the watchdog
 * with reconnection.
 */
package app.obd

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.os.Looper
import com.norvomex.app.model.ObdConnectionState
import kotlin.math.abs
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothSocket
import org.robolectric.shadow.api.Shadow
import stubs.Elm327Adapter

@RunWith(RobolectricTestRunner::class)
class ObdBluetoothServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val elm = Elm327Adapter()
    private lateinit var device: BluetoothDevice
    private lateinit var service: ObdBluetoothService

    @Before
    fun bondAdapter() {
        // Both permissions are granted before the service exists, ahead of any Bluetooth call it
        // makes.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        device = adapter.getRemoteDevice("00:1D:A5:68:98:8B")
        shadowOf(adapter).setBondedDevices(setOf(device))
        plugIn()
        service = ObdBluetoothService(app)
    }

    /** Ends every coroutine of the service, a pending reconnect loop too, so none outlives its test. */
    @After
    fun stop() {
        service.scope.cancel()
        service.disconnect()
    }

    /** The shadows hand every RFCOMM request the same socket; the adapter serves its streams. */
    private fun plugIn() {
        val socket = Shadow.extract<ShadowBluetoothSocket>(device.createRfcommSocketToServiceRecord(ObdBluetoothService.SPP_UUID))
        // The emulator reads what the service writes to the socket and feeds its replies back into
        // the socket's input.
        elm.attach(socket.outputStreamSink, socket.inputStreamFeeder)
    }

    private fun connect() {
        service.connect(device.address)
        await { service.connectionState.value == ObdConnectionState.CONNECTED }
    }

    /**
     * Polls done every 20 ms, idling the main looper each round. It throws an
     * IllegalStateException once the given seconds have passed.
     */
    private fun await(seconds: Int = 15, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun connectsAndShowsLiveValues() {
        elm.rpm = 1726; elm.speedKmh = 42; elm.coolantC = 83
        connect()
        await { service.rpmFlow.value == 1726 && service.speedKmhFlow.value == 42 && service.coolantTempFlow.value == 83 }
        // A successful connection also stores the device address under lastObdMac.
        assertEquals(device.address, service.prefs.getString("lastObdMac", null))
    }

    @Test
    fun readsAndClearsTroubleCodes() {
        elm.storedDtcs += listOf("P0143", "P0300"); elm.pendingDtcs += "P0171"
        connect()
        // readDtcs fills both the stored and the pending code flows from the emulator's two lists.
        runBlocking { service.readDtcs() }
        assertEquals(listOf("P0143", "P0300"), service.dtcsFlow.value)
        assertEquals(listOf("P0171"), service.pendingDtcsFlow.value)
        assertTrue(runBlocking { service.clearDtcs() })
        assertEquals(emptyList<String>(), service.dtcsFlow.value)
        // With the ECU silent nothing is cleared, and the service says so.
        elm.storedDtcs += "P0300"
        // Turning the ignition off is what silences the ECU for the next clear.
        elm.ignitionOn = false
        assertFalse(runBlocking { service.clearDtcs() })
        assertEquals(listOf("P0300"), elm.storedDtcs)
    }

    @Test
    fun dashboardFiguresFollowTheEngine() {
        elm.rpm = 3000; elm.mapKpa = 100; elm.intakeC = 25; elm.speedKmh = 60; elm.o2Volts = 0.9f; elm.batteryVolts = 12.6f
        connect()
        // Speed-density air flow of 36.9 g/s burns 12.1 L/h: 4.95 km/L at 60 km/h.
        await { abs(service.instantConsumptionFlow.value - 4.95f) < 0.05f }
        // Real time lets the running average gather several readings. It is then checked loosely,
        // within 1 km/L of the instant figure.
        Thread.sleep(4000)
        assertEquals(4.95f, service.avgKmPerLiterFlow.value, 1f)
        assertEquals("NORMAL", service.engineTempStatusFlow.value)
        // With the engine at 3000 rpm, 0.9 V on the oxygen sensor reads as a rich mixture, and
        // 12.6 V does not pass the charging check.
        assertEquals(ObdBluetoothService.FUEL_MIX_RICH, service.getFuelMixStatus())
        assertFalse(service.isChargingSystemOk())
        // With the engine stopped, 12.2 V must map to a 50% battery level.
        elm.rpm = 0; elm.speedKmh = 0; elm.batteryVolts = 12.2f
        await { service.batteryLevelPctFlow.value == 50 }
    }

    @Test
    fun watchdogDropsASilentEcuAndTheLoopReconnects() {
        connect()
        elm.ignitionOn = false
        // The watchdog gets up to 60 s to notice the silence and drop the connection.
        await(60) { service.connectionState.value == ObdConnectionState.DISCONNECTED }
        assertEquals("Conexão perdida (Timeout)", service.lastError.value)
        // The adapter comes back on a fresh socket, and the reconnect loop finds it.
        ShadowBluetoothDevice.reset()
        plugIn()
        elm.ignitionOn = true
        // The reconnect loop is not told about the new socket. It must find the adapter on its own
        // within 20 s.
        await(20) { service.connectionState.value == ObdConnectionState.CONNECTED }
    }
}
