package a;

// Bridge: R8's wrapper of IntentCompat.getParcelableExtra(intent, "device", UsbDevice.class).
public final class p_2 {
    private p_2() {
    }

    public static Object h(android.content.Intent intent) {
        return androidx.core.content.IntentCompat.getParcelableExtra(intent, "device", android.hardware.usb.UsbDevice.class);
    }
}
