/*
 * Shared one-argument function that labels a USB device as its name followed by its decimal vendor
 * ID in parentheses, for example name (1027).
 */
package app.obd;

import android.hardware.usb.UsbDevice;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UsbDeviceLabeler extends Lambda implements Function1 {
    public static final UsbDeviceLabeler INSTANCE = new UsbDeviceLabeler(1);

    @Override
    public final Object invoke(Object p0) {
        UsbDevice device = (UsbDevice) p0;
        return device.getDeviceName() + " (" + device.getVendorId() + ")";
    }

    public UsbDeviceLabeler(int arity) {
        super(arity);
    }
}
