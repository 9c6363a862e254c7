package app.ui.updates;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvomex.app.ui.DeviceListRunnable;
import com.norvomex.app.ui.MainActivity;

import java.util.List;

/**
 * Receives a device list and hands rendering to a runnable on the UI thread, together with the
 * dialog and input it needs.
 */
public final class DeviceListUiUpdate extends s4.g_2 implements y4.p_2 {
    public final AlertDialog dialog;
    public final EditText input;
    public final LinearLayout rootLayout;
    public Object devices;
    public final MainActivity activity;

    public DeviceListUiUpdate(MainActivity mainActivity, LinearLayout linearLayout, EditText editText, AlertDialog alertDialog, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.rootLayout = linearLayout;
        this.input = editText;
        this.dialog = alertDialog;
    }

    /**
     * Each new list gets its own instance, carrying over the layout, input and dialog references.
     */
    @Override
    public final q4.e_2 d(Object devices2, q4.e_2 continuation) {
        DeviceListUiUpdate deviceListUiUpdate = new DeviceListUiUpdate(this.activity, this.rootLayout, this.input, this.dialog, continuation);
        deviceListUiUpdate.devices = devices2;
        return deviceListUiUpdate;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((DeviceListUiUpdate) d((List) obj, (q4.e_2) obj2)).l(o4.h_2.a);
    }

    @Override
    public final Object l(Object result) {
        r4.a_2 suspended = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(result);
        List list = (List) this.devices;
        // The work is posted with runOnUiThread because this coroutine may not run on the main
        // thread; the final 1 selects the runnable's mode.
        this.activity.runOnUiThread(new DeviceListRunnable(this.rootLayout, list, this.input, this.activity, this.dialog, 1));
        return o4.h_2.a;
    }
}
