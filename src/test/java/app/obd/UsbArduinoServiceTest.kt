/*
 * Tests UsbArduinoService with Robolectric's USB manager shadow and a custom connection shadow
 * that connects to an emulated board. The board is built with its readings and handed to
 * ShadowArduinoConnection when the test instance is created, so the service finds it on the first
 * search. Tests register the device with or without permission, call findDevice, and poll the
 * service's flows. Detach and permission results arrive as broadcasts that carry the board's
 * device. parseLine is also fed raw lines to pin down how partial and malformed JSON are handled.
 */
package app.obd

import android.app.PendingIntent
import android.content.Intent
import android.hardware.usb.UsbManager
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ArduinoBoard
import stubs.ShadowArduinoConnection

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArduinoConnection::class])
class UsbArduinoServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val board = ArduinoBoard().apply { rpm = 2500; throttle = 42.5f; voltage = 13.8f; ShadowArduinoConnection.board = this }
    private val usbManager = shadowOf(context.getSystemService(UsbManager::class.java))
    private val usb = UsbArduinoService(context)

    /**
     * Polls every 20 ms for up to 5 s. Unlike the other helpers, it does not idle the main looper.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Disconnects after each test so the service's connection does not outlive it.
     */
    @After
    fun unplug() = usb.disconnect()

    private fun broadcast(intent: Intent) {
        // Every broadcast names the board's device. Idling the main looper runs the receivers
        // before the caller asserts.
        context.sendBroadcast(intent.putExtra(UsbManager.EXTRA_DEVICE, board.device))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun boardWithPermissionConnectsFeedsTheFlowsAndDetachDisconnects() {
        usbManager.addOrUpdateUsbDevice(board.device, true)
        usb.findDevice()
        waitFor { usb.rpmFlow.value == 2500 }
        assertTrue(usb.connectedFlow.value)
        assertEquals(42.5f, usb.throttleFlow.value)
        assertEquals(13.8f, usb.voltageFlow.value)
        // The board records the line-coding bytes and control-line state the service sends while
        // setting up the port. Both must match these exact values.
        assertArrayEquals(byteArrayOf(0, 0xC2.toByte(), 1, 0, 0, 0, 8), board.lineCoding)
        assertEquals(3, board.lineState)

        broadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED))
        // The detach is handled within the looper idle, so connectedFlow is false right away.
        assertFalse(usb.connectedFlow.value)
    }

    @Test
    fun searchingAgainWhileConnectedLeavesOneReadLoop() {
        usbManager.addOrUpdateUsbDevice(board.device, true)
        usb.findDevice()
        waitFor { usb.rpmFlow.value == 2500 }
        // Keeps the first read job so the test can show that the second search cancels it rather
        // than starting a parallel loop.
        val firstLoop = usb.readJob!!
        usb.findDevice()
        waitFor { usb.readJob !== firstLoop }
        assertTrue(firstLoop.isCancelled)
        // Only the surviving loop can deliver this new value.
        board.rpm = 3100
        waitFor { usb.rpmFlow.value == 3100 }
    }

    @Test
    fun boardBehindAUsbSerialBridgeChipIsRead() {
        // The bridge board replaces the default one in the shadow before its device is registered.
        ShadowArduinoConnection.board = ArduinoBoard(bridge = true).apply { rpm = 1800 }
        usbManager.addOrUpdateUsbDevice(ShadowArduinoConnection.board.device, true)
        usb.findDevice()
        waitFor { usb.rpmFlow.value == 1800 }
    }

    @Test
    fun withoutPermissionTheRequestGoesOutAndTheGrantConnects() {
        usbManager.addOrUpdateUsbDevice(board.device, false)
        usb.findDevice()
        // FLAG_NO_CREATE returns only an existing PendingIntent, so a non-null result shows the
        // service created the permission request.
        val request = PendingIntent.getBroadcast(context, 0, Intent("com.norvomex.app.USB_PERMISSION"),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
        assertTrue(request != null && !usb.connectedFlow.value)

        // A denial only sets the status text. The grant that follows is sent after the device is
        // marked as permitted.
        broadcast(Intent("com.norvomex.app.USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
        assertEquals("Permissão USB negada", usb.statusFlow.value)
        usbManager.addOrUpdateUsbDevice(board.device, true)
        broadcast(Intent("com.norvomex.app.USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true))
        waitFor { usb.rpmFlow.value == 2500 }
    }

    @Test
    fun parseLineTakesWholeFieldsAndDropsWhatItCannotRead() {
        usb.parseLine("""{"rpm":900,"voltage":12.5}""")
        // A truncated object and a non-JSON line are both dropped, leaving rpm at 900.
        usb.parseLine("""{"rpm":1500,"cool""")
        usb.parseLine("Booting...")
        assertEquals(900, usb.rpmFlow.value)
        usb.parseLine("""{"rpm":1100,"coolant":"hot","voltage":14.0}""")
        assertEquals(1100, usb.rpmFlow.value)
        // In the last line, rpm before the unreadable coolant field is taken but voltage after it
        // is not, so voltage stays 12.5 instead of 14.0.
        assertEquals(12.5f, usb.voltageFlow.value)
    }
}
