package app.obd

import android.content.Context

/**
 * The name UsbArduinoConnectJob and DeviceEventReceiver give the USB Arduino link: it is
 * [ArduinoUsbMonitor] itself (a Kotlin typealias is not seen from Java).
 */
class UsbArduinoService(context: Context) : ArduinoUsbMonitor(context)
