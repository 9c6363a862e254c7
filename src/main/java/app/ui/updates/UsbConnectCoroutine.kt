package app.ui.updates

import app.util.collectAll
import com.norvomex.app.ui.MainActivity

/**
 * Collects the USB service's voltage flow and hands each value to [VoltageTextUpdater].
 */
suspend fun MainActivity.observeUsbConnection() {
    // Read once, so collection stays on this service instance even if usbService later changes.
    val usb = usbService
    collectAll(usb.voltageFlow, VoltageTextUpdater(this))
}
