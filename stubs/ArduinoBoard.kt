// Stand-in for the USB Arduino board (native USB, CDC-ACM, e.g. a Leonardo) that feeds
// UsbArduinoService: a communications interface (0, interrupt IN endpoint) and a data interface
// (1, bulk OUT and bulk IN endpoints). Like the Arduino core, it takes the CDC class requests
// addressed to its communications interface only, and sends only while the host holds DTR up;
// then each bulk IN read gets the next bytes of a JSON line of the values a test or run sets.
// With `bridge`, the board is one behind a USB-serial bridge chip (a CH340, as on many ESP32
// boards): one vendor-specific interface with the bulk endpoints, no CDC requests taken (a stall),
// and the UART's lines sent whatever DTR says.
// It knows nothing of Robolectric: a test or run lists `device` with the USB manager shadow and
// hands the connection's control and bulk IN transfers to `controlTransfer` and `read`.
package stubs

import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import org.json.JSONObject

class ArduinoBoard(deviceName: String = "/dev/bus/usb/001/002", private val bridge: Boolean = false) {
    @Volatile var rpm = 0
    @Volatile var coolant = 0
    @Volatile var intake = 0
    @Volatile var throttle = 0f
    @Volatile var load = 0f
    @Volatile var fuel = 0f
    @Volatile var voltage = 0f

    /** Each control transfer the host sent: request type, request, value, index, and the answer. */
    val controlTransfers = mutableListOf<IntArray>()

    /** The 7-byte line coding last set (baud little-endian, stop bits, parity, data bits). */
    var lineCoding = byteArrayOf(0x80.toByte(), 0x25, 0, 0, 0, 0, 8)
        private set

    /** Bit 0 is DTR, bit 1 RTS, as SET_CONTROL_LINE_STATE left them. */
    @Volatile var lineState = 0
        private set

    private val pending = ArrayDeque<Byte>()

    val device: UsbDevice

    init {
        val comm = UsbInterface(COMM_INTERFACE, 0, "CDC ACM", 2, 2, 1)
        comm.setEndpoints(arrayOf(UsbEndpoint(0x81, 3, 16, 64)))
        val data = UsbInterface(1, 0, "CDC Data", 10, 0, 0)
        data.setEndpoints(arrayOf(UsbEndpoint(0x02, 2, 64, 0), UsbEndpoint(0x83, 2, 64, 0)))
        val serial = UsbInterface(0, 0, "USB-Serial", 255, 1, 2)
        serial.setEndpoints(arrayOf(UsbEndpoint(0x02, 2, 32, 0), UsbEndpoint(0x82, 2, 32, 0)))
        val config = UsbConfiguration(1, null, 0xA0, 250)
        config.setInterfaces(if (bridge) arrayOf(serial) else arrayOf(comm, data))
        device = UsbDevice.Builder(deviceName, if (bridge) 0x1A86 else 0x2341, if (bridge) 0x7523 else 0x8036, 0xEF, 2, 1,
            "Arduino LLC", "Arduino Leonardo",
            "1.00", arrayOf(config), "0001", false, false, false, false, false).build(IUsbSerialReader.Default())
    }

    /** A control transfer from the host; returns the bytes moved, or -1 (a stall) for a request it does not take. */
    @Synchronized
    fun controlTransfer(requestType: Int, request: Int, value: Int, index: Int, buffer: ByteArray?, length: Int): Int {
        val answer = when {
            bridge || requestType and 0x7F != 0x21 || index != COMM_INTERFACE -> -1
            request == 0x20 && requestType == 0x21 && buffer != null && length == 7 -> {
                lineCoding = buffer.copyOf(7)
                7
            }
            request == 0x21 && requestType == 0xA1 && buffer != null && length >= 7 -> {
                lineCoding.copyInto(buffer)
                7
            }
            request == 0x22 && requestType == 0x21 -> {
                lineState = value and 3
                0
            }
            else -> -1
        }
        controlTransfers.add(intArrayOf(requestType, request, value, index, answer))
        return answer
    }

    /**
     * A bulk IN read of up to [length] bytes: the rest of the line under way, else a new line of
     * the current values. With DTR down nothing is sent and the read times out (-1) after [timeout] ms.
     */
    fun read(buffer: ByteArray, length: Int, timeout: Int): Int {
        if (!bridge && lineState and 1 == 0) {
            Thread.sleep(timeout.toLong())
            return -1
        }
        return synchronized(pending) { next(buffer, length) }
    }

    private fun next(buffer: ByteArray, length: Int): Int {
        if (pending.isEmpty()) {
            val line = JSONObject().put("rpm", rpm).put("coolant", coolant).put("intake", intake)
                .put("throttle", throttle.toDouble()).put("load", load.toDouble())
                .put("fuel", fuel.toDouble()).put("voltage", voltage.toDouble()).toString() + "\r\n"
            line.toByteArray().forEach { pending.addLast(it) }
        }
        val n = minOf(length, 64, pending.size)
        for (i in 0 until n) buffer[i] = pending.removeFirst()
        return n
    }

    companion object {
        const val COMM_INTERFACE = 0
    }
}
