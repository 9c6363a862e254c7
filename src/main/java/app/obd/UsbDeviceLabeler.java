package app.obd;

import android.hardware.usb.UsbDevice;

/**
 * Labels a USB device as "name (vendorId)", for example "/dev/bus/usb/001/002 (9025)".
 */
public final class UsbDeviceLabeler extends z4.i_2 implements y4.l_2 {
    public static final UsbDeviceLabeler INSTANCE = new UsbDeviceLabeler(1);

    @Override
    public final Object i(Object p0) {
        UsbDevice device = (UsbDevice) p0;
        return device.getDeviceName() + " (" + device.getVendorId() + ")";
    }

    public UsbDeviceLabeler(int arity) {
        super(arity);
    }
}
