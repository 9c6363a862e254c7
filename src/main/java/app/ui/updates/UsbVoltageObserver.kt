package app.ui.updates

import app.util.collectAll
import com.norvomex.app.ui.MainActivity

/**
 * Collects the USB service's voltage flow and hands each value to [UsbVoltageTextUpdater].
 */
suspend fun MainActivity.observeUsbVoltage() {
    // Read once, so collection stays on this service instance even if usbService later changes.
    val usb = usbService
    // Each call builds a new UsbVoltageTextUpdater with a null continuation.
    collectAll(usb.voltageFlow, UsbVoltageTextUpdater(this))
}
