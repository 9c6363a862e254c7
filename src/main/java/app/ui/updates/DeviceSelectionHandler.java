/*
 * Holds one of several one-argument callbacks, chosen by variant, and target and extra mean
 * different things for each variant. Variant 0 handles a picked OBD device: it asks the activity's
 * Bluetooth service to connect to the device's address, dismisses the dialog passed as extra and
 * shows a short toast. Any other variant removes a Runnable from a Handler or unlocks a Mutex with
 * extra as owner, and ignores its argument.
 */
package app.ui.updates;

import android.app.AlertDialog;
import android.os.Handler;
import android.widget.Toast;

import com.norvomex.app.model.ObdDevice;
import app.obd.ObdBluetoothService;
import com.norvomex.app.ui.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.sync.Mutex;

public final class DeviceSelectionHandler extends Lambda implements Function1 {
    /**
     * Selects the branch in invoke. target and extra must be cast-compatible with that branch, or
     * invoke throws ClassCastException.
     */
    public final int variant;
    public final Object target;
    public final Object extra;

    public DeviceSelectionHandler(Object target, int variant, Object extra) {
        super(1);
        this.variant = variant;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object obj) {
        Object unit = Unit.INSTANCE;
        Object target = this.target;
        Object extra = this.extra;
        int variant = this.variant;
        switch (variant) {
            case 0:
                {
                    ObdDevice device = (ObdDevice) obj;
                    // Fails fast with a null-check exception if the callback is given no device.
                    Intrinsics.checkNotNullParameter(device, "device");
                    MainActivity mainActivity = (MainActivity) target;
                    ObdBluetoothService obdBluetoothService = mainActivity.obdService;
                    // If the service is unset, this throws before connecting, so the dialog stays
                    // open and no toast is shown.
                    if (obdBluetoothService == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("obdService");
                        throw null;
                    }
                    // The dialog is dismissed only after connect returns, so an exception from
                    // connect leaves it showing.
                    obdBluetoothService.connect(device.getAddress());
                    ((AlertDialog) extra).dismiss();
                    Toast.makeText(mainActivity, "Conectando a " + device.getName() + "...", Toast.LENGTH_SHORT).show();
                    return unit;
                }
            // The other variants receive a Throwable cause and release what was registered
            case 1:
                {
                    // Both outer branches run the same inner switch. Variant 1 removes the
                    // runnable from handler, and every other variant passes extra to unlock.
                    switch (variant) {
                        case 1:
                            ((Handler) target).removeCallbacks((Runnable) extra);
                            break;
                        default:
                            ((Mutex) target).unlock(extra);
                            break;
                    }
                    return unit;
                }
            default:
                {
                    switch (variant) {
                        case 1:
                            ((Handler) target).removeCallbacks((Runnable) extra);
                            break;
                        default:
                            ((Mutex) target).unlock(extra);
                            break;
                    }
                    return unit;
                }
        }
    }
}
