package app.obd

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Build
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Monitors USB for Arduino devices with serial output for gauge readings.
 *
 * Connects to Arduino/ESP32 via USB serial and reads JSON-format lines containing
 * live gauge values: RPM, coolant temperature, intake temperature, throttle %,
 * engine load %, fuel %, and battery voltage.
 *
 * Expected Arduino output format (one JSON per line):
 * {"rpm":1234,"coolant":85,"intake":32,"throttle":45.2,"load":30.1,"fuel":60.0,"voltage":13.8}
 */
class UsbArduinoService(val context: Context) {

    /**
     * A null service makes this cast throw while the object is being constructed.
     */
    @JvmField val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
    /**
     * The IO dispatcher is used because bulkTransfer blocks. The Job is never cancelled here, so
     * coroutines launched on this scope outlive disconnect().
     */
    @JvmField val scope = CoroutineScope(Dispatchers.IO + Job())

    // Observable state flows
    @JvmField val connected = MutableStateFlow(false)
    /**
     * A read-only view for collectors; connected itself stays writable through its JvmField.
     */
    @JvmField val connectedFlow = connected.asStateFlow()

    /**
     * Starts at 0, and disconnect() sets it back to 0, unlike the other gauges.
     */
    private val rpm = MutableStateFlow(0)
    val rpm_flow: StateFlow<Int> = rpm.asStateFlow()

    private val coolantTemp = MutableStateFlow(0)
    val coolantTempFlow: StateFlow<Int> = coolantTemp.asStateFlow()

    private val intakeTemp = MutableStateFlow(0)

    private val throttlePercent = MutableStateFlow(0f)
    val throttlePercentFlow: StateFlow<Float> = throttlePercent.asStateFlow()

    private val loadPercent = MutableStateFlow(0f)

    /**
     * A value of -1 means no fuel reading has been received yet, which keeps it apart from a real
     * 0% reading.
     */
    private val fuelPercent = MutableStateFlow(-1f)

    private val voltage = MutableStateFlow(0f)
    val voltageFlow: StateFlow<Float> = voltage.asStateFlow()

    /**
     * Set by findDevice from the product name, or from the vendor id when the name is null.
     */
    private val deviceName = MutableStateFlow("")

    @JvmField val statusMessage = MutableStateFlow<String?>(null)
    val statusMessageFlow: StateFlow<String?> = statusMessage.asStateFlow()

    // The names the main screen's collectors read.
    val rpmFlow get() = rpm_flow
    /**
     * These getters return the same flow objects on every read, so collectors of either name see
     * the same values.
     */
    val throttleFlow get() = throttlePercentFlow
    val statusFlow get() = statusMessageFlow

    // USB state
    @JvmField var connection: android.hardware.usb.UsbDeviceConnection? = null
    @JvmField var usbInterface: UsbInterface? = null
    @JvmField var endpoint: UsbEndpoint? = null
    @JvmField var readJob: Job? = null

    companion object {
        private const val TAG = "UsbArduinoService"

        // Known Arduino / ESP32 USB Vendor IDs
        val ARDUINO_VENDOR_IDS = setOf(
            0x2341, // Arduino S.A.
            0x2A03, // Arduino S.R.L.
            0x1B4F,
        )

        val ESP32_VENDOR_IDS = setOf(
            0x1A86, // QinHeng Electronics (CH340 used on many ESP32 boards)
            0x10C4, // Silicon Labs (CP2102/CP2104 used on many ESP32 boards)
            0x0403, // Future Technology Devices (FT232R used on many ESP32 boards)
            0x1B95,
        )

        /**
         * A set union: a device from any of these vendors passes findDevice and, when detached,
         * triggers disconnect.
         */
        val SUPPORTED_VENDOR_IDS = ARDUINO_VENDOR_IDS + ESP32_VENDOR_IDS

        // Arduino CDC-ACM devices typically use class 2 or 10
        const val USB_ACM_CLASS = 2         // CDC communications
        /**
         * These numbers equal UsbConstants.USB_CLASS_COMM, USB_CLASS_CDC_DATA and
         * USB_CLASS_VENDOR_SPEC, which connectDevice uses, so both scans accept the same classes.
         */
        const val USB_CDC_DATA_CLASS = 10  // CDC data
        const val USB_VENDOR_CLASS = 255   // Vendor specific (some ESP32 boards)

        // JSON parsing keys
        private const val KEY_RPM = "rpm"
        private const val KEY_COOLANT = "coolant"
        private const val KEY_INTAKE = "intake"
        private const val KEY_THROTTLE = "throttle"
        private const val KEY_LOAD = "load"
        private const val KEY_FUEL = "fuel"
        private const val KEY_VOLTAGE = "voltage"
    }

    // BroadcastReceiver for USB permission results and device detach events
    val permissionReceiver = object : BroadcastReceiver() {
        // Permission results arrive here on the main thread, and the connection is opened on the
        // IO scope.
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or any other action falls through and does nothing.
            when (intent?.action) {
                "com.norvomex.app.USB_PERMISSION" -> {
                    val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                    // A missing grant extra counts as denied, and so does a missing device.
                    val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                    if (granted && device != null) {
                        // connectDevice makes blocking USB calls, so it runs on the IO scope, not
                        // the receiver's thread.
                        scope.launch { connectDevice(device) }
                    } else {
                        statusMessage.value = "Permissão USB negada"
                    }
                }
                UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                    val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                    // Any detached device from a supported vendor triggers disconnect, even if it
                    // is not the one that is connected.
                    if (device?.vendorId in SUPPORTED_VENDOR_IDS) {
                        disconnect()
                    }
                }
            }
        }
    }

    init {
        // Register USB permission receiver
        val filter = IntentFilter().apply {
            // This action must match the intent built in findDevice, or permission results never
            // reach this receiver.
            addAction("com.norvomex.app.USB_PERMISSION")
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        }
        // From Android 13 on, a receiver flag is required. Not exported keeps other apps from
        // sending these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(permissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(permissionReceiver, filter)
        }
    }

    /**
     * Parse a JSON line from the Arduino serial output and update the corresponding state flows.
     * Only updates values that are present in the JSON.
     */
    internal fun parseLine(line: String) {
        // A malformed or partial line is logged and dropped, and the previous values stay
        // unchanged. A wrongly typed field aborts the rest of that line.
        try {
            // JSONObject throws JSONException on anything that is not one complete object, and the
            // catch below absorbs it.
            val json = JSONObject(line)
            if (json.has(KEY_RPM)) {
                // getInt truncates a fractional number, so 1234.9 becomes 1234; a non-numeric
                // value throws.
                rpm.value = json.getInt(KEY_RPM)
            }
            if (json.has(KEY_COOLANT)) {
                coolantTemp.value = json.getInt(KEY_COOLANT)
            }
            if (json.has(KEY_INTAKE)) {
                intakeTemp.value = json.getInt(KEY_INTAKE)
            }
            if (json.has(KEY_THROTTLE)) {
                // Narrowing to float keeps the nearest float, so 45.2 is stored as about 45.2 but
                // not exactly.
                throttlePercent.value = json.getDouble(KEY_THROTTLE).toFloat()
            }
            if (json.has(KEY_LOAD)) {
                loadPercent.value = json.getDouble(KEY_LOAD).toFloat()
            }
            if (json.has(KEY_FUEL)) {
                // A received value replaces the -1 marker, and a sent -1 looks the same as no
                // reading.
                fuelPercent.value = json.getDouble(KEY_FUEL).toFloat()
            }
            if (json.has(KEY_VOLTAGE)) {
                voltage.value = json.getDouble(KEY_VOLTAGE).toFloat()
            }
        } catch (e: Exception) {
            Log.d(TAG, "Non-JSON line: $line")
        }
    }

    /**
     * Scan for connected USB devices and request permission if an Arduino/ESP32 is found.
     */
    fun findDevice() {
        // Cleared first so a message from an earlier scan does not linger after a successful one.
        statusMessage.value = null
        val deviceList = usbManager.deviceList

        if (deviceList.isEmpty()) {
            statusMessage.value = "Nenhum dispositivo USB encontrado"
            return
        }

        // Take the first device from a known Arduino/ESP32 vendor or with a serial-capable interface class
        val device = deviceList.values.firstOrNull { dev ->
            dev.vendorId in SUPPORTED_VENDOR_IDS ||
                (0 until dev.interfaceCount).any { i ->
                    val iface = dev.getInterface(i)
                    // Only interface classes are checked here, not the device class.
                    iface.interfaceClass == USB_CDC_DATA_CLASS ||
                    iface.interfaceClass == USB_ACM_CLASS ||
                    iface.interfaceClass == USB_VENDOR_CLASS
                }
        }

        if (device == null) {
            // Lists every attached device; a null product name shows the vendor id in decimal, so
            // 0x2341 appears as 9025.
            statusMessage.value = "Arduino não encontrado. Dispositivos: " +
                deviceList.values.joinToString { it.productName ?: "USB Device (${it.vendorId})" }
            return
        }

        // Set before permission is asked, so the name is known even while the grant is pending.
        deviceName.value = device.productName ?: "USB Device (${device.vendorId})"

        if (usbManager.hasPermission(device)) {
            scope.launch { connectDevice(device) }
        } else {
            // The system adds the device and grant extras to this intent, so the PendingIntent
            // must be mutable from Android 12 on.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_MUTABLE else 0
            val intent = Intent("com.norvomex.app.USB_PERMISSION")
            // Request code 0 with an equal intent means repeated scans get back the same
            // PendingIntent.
            val pending = PendingIntent.getBroadcast(context, 0, intent, flags)
            // The answer arrives later in permissionReceiver; this method returns before it.
            usbManager.requestPermission(device, pending)
        }
    }

    /**
     * Connect to the USB device and start reading serial data.
     * Opens a bulk IN endpoint and runs a background read loop.
     */
    private fun connectDevice(device: UsbDevice) {
        try {
            // Rechecked here so neither caller opens a device without a grant.
            if (!usbManager.hasPermission(device)) {
                statusMessage.value = "Permissão USB não concedida"
                return
            }

            // A previous connection is released before a new one is opened, so a reconnect does
            // not leak the claimed interface, and its read loop stops, so no two loops share it.
            readJob?.cancel()
            usbInterface?.let { usbInterface -> connection?.releaseInterface(usbInterface) }
            connection?.close()

            var data: UsbInterface? = null
            var dataInEndpoint: UsbEndpoint? = null

            // The last CDC, COMM or vendor-specific (USB-serial bridge) interface with a bulk IN
            // endpoint wins. Data can be set without an endpoint, and both are checked below.
            for (i in 0 until device.interfaceCount) {
                val iface = device.getInterface(i)
                when (iface.interfaceClass) {
                    UsbConstants.USB_CLASS_CDC_DATA,
                    UsbConstants.USB_CLASS_COMM,
                    UsbConstants.USB_CLASS_VENDOR_SPEC -> {
                        data = iface
                        for (j in 0 until iface.endpointCount) {
                            val ep = iface.getEndpoint(j)
                            when (ep.type) {
                                UsbConstants.USB_ENDPOINT_XFER_BULK -> {
                                    // Only bulk IN endpoints are kept; nothing here ever writes to
                                    // the device.
                                    if (ep.direction == UsbConstants.USB_DIR_IN) {
                                        dataInEndpoint = ep
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (data == null || dataInEndpoint == null) {
                statusMessage.value = "Interface CDC não encontrada no dispositivo"
                return
            }

            // openDevice answers null if the device cannot be opened; the check below then sees no
            // connection and disconnects.
            connection = usbManager.openDevice(device)
            // The claim is forced, which detaches any kernel driver bound to the interface.
            if (connection?.claimInterface(data, true) != true) {
                // disconnect closes the opened connection and clears the fields but leaves
                // statusMessage alone, so the message set next stays.
                disconnect()
                statusMessage.value = "Falha ao abrir dispositivo USB"
                return
            }
            // Stored only after a successful claim, so disconnect releases an interface only if it
            // was claimed.
            usbInterface = data
            endpoint = dataInEndpoint

            // Class request addressed to the interface
            val requestType = UsbConstants.USB_TYPE_CLASS or UsbConstants.USB_DIR_OUT or 0x01

            // Set line coding: 115200 baud, 8N1
            val setLineCoding = 0x20 // SET_LINE_CODING
            // The baud rate is 0x0001C200, which equals 115200, sent least significant byte first.
            // It is followed by stop bits, parity and data bits, 7 bytes in total, as in the CDC
            // line coding format.
            val lineCoding = byteArrayOf(
                0x00, 0xC2.toByte(), 0x01, 0x00, // 115200 baud (little-endian)
                0x00,                     // 1 stop bit
                0x00,                     // No parity
                0x08,                     // 8 data bits
            )
            // CDC class requests name the communications interface in wIndex, not the data one
            // (a board stalls them otherwise and never sees DTR).
            val commId = (0 until device.interfaceCount).map { device.getInterface(it) }
                .firstOrNull { it.interfaceClass == UsbConstants.USB_CLASS_COMM }?.id ?: data.id
            // The interface number is passed as wIndex, and each control transfer has a 1-second
            // timeout.
            connection?.controlTransfer(requestType, setLineCoding, 0, commId, lineCoding, lineCoding.size, 1000)

            // Set control line state: DTR + RTS asserted
            val ctrlState = 0x03
            val setControlLineState = 0x22 // SET_CONTROL_LINE_STATE
            // No data stage: ctrlState goes in wValue, 0x03 setting bit 0 (DTR) and bit 1 (RTS).
            // requestType is 0x21, class 0x20, out 0 and interface 1.
            connection?.controlTransfer(requestType, setControlLineState, ctrlState, commId, null, 0, 1000)

            // Set before the loop launches, since the loop exits at once while connected is false.
            connected.value = true

            // Start reading
            readJob = scope.launch {
                // A line longer than 512 bytes spans several reads and is joined in lineBuffer.
                val buffer = ByteArray(512) // buffer for JSON lines
                val lineBuffer = StringBuilder()
                // The loop runs until disconnect() clears the connected flag, or until the
                // connection becomes null.
                while (connected.value) {
                    // The 100 ms timeout lets the loop recheck connected on a quiet device. Zero
                    // or a negative result (timeout or error) skips parsing.
                    val bytesRead = connection?.bulkTransfer(
                        endpoint, buffer, buffer.size, 100
                    ) ?: break

                    if (bytesRead > 0) {
                        // The bytes are decoded with the default charset. A multi-byte character
                        // split across two reads could be garbled.
                        val raw = String(buffer, 0, bytesRead)
                        lineBuffer.append(raw)

                        // Process complete JSON lines (newline-delimited)
                        while (true) {
                            val newlineIndex = lineBuffer.indexOf('\n')
                            if (newlineIndex == -1) break
                            // Trimming removes the \r of CRLF line endings.
                            val line = lineBuffer.substring(0, newlineIndex).trim()
                            // Deleting through the newline leaves any partial next line at the
                            // front of the buffer.
                            lineBuffer.delete(0, newlineIndex + 1)
                            // Blank lines, such as one made only of a stray CR, are skipped.
                            if (line.isNotEmpty()) {
                                parseLine(line)
                            }
                        }
                    }
                    // delay is where cancelling readJob takes effect, since the blocking
                    // bulkTransfer does not check for cancellation.
                    delay(50) // ~20 reads per second
                }
            }
        } catch (e: Exception) {
            // Any failure while configuring lands here, and whatever was opened before it stays as
            // it is.
            Log.e(TAG, "Error connecting to Arduino: ${e.message}", e)
            statusMessage.value = "Erro ao conectar: ${e.message}"
        }
    }

    /**
     * Disconnect from the Arduino and release USB resources.
     */
    fun disconnect() {
        // Cancelling is cooperative; the loop stops at its next delay or its next connected check.
        readJob?.cancel()
        readJob = null
        usbInterface?.let { usbInterface -> connection?.releaseInterface(usbInterface) }
        connection?.close()
        // A null connection also ends a still-running loop through its ?: break.
        connection = null
        usbInterface = null
        endpoint = null
        // Only rpm is reset. The other gauges keep their last values after a disconnect.
        connected.value = false
        rpm.value = 0
    }
}
