package stubs

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowUsbDeviceConnection

/** Wires an opened UsbDeviceConnection to the [ArduinoBoard] in [board]: control and bulk IN transfers. */
@Implements(UsbDeviceConnection::class)
class ShadowArduinoConnection : ShadowUsbDeviceConnection() {
    /**
     * The timeout is not passed on, so the board answers at once; the platform's controlTransfer
     * waits at most that many milliseconds.
     */
    @Implementation
    override fun controlTransfer(requestType: Int, request: Int, value: Int, index: Int, buffer: ByteArray?, length: Int, timeout: Int) =
        board.controlTransfer(requestType, request, value, index, buffer, length)

    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int) =
        if (endpoint.direction == UsbConstants.USB_DIR_IN) board.read(buffer, length, timeout)
        else super.bulkTransfer(endpoint, buffer, length, timeout)

    companion object {
        lateinit var board: ArduinoBoard
    }
}
