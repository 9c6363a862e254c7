/*
 * Coroutine body that takes a list and renders it through a PlaceListRunnable. The activity, root
 * layout, input field and dialog are captured at construction. create copies all four into the new
 * instance and stores the list in devices. invokeSuspend passes them, the list and a literal 1 to
 * the runnable, which runOnUiThread executes, so the views are touched from the UI thread even if
 * this body runs elsewhere.
 */
package app.ui.updates;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvomex.app.ui.PlaceListRunnable;
import com.norvomex.app.ui.MainActivity;

import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Receives a place list and hands rendering to a runnable on the UI thread, together with the
 * dialog and input it needs.
 */
public final class DeviceListUiUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AlertDialog dialog;
    public final EditText input;
    public final LinearLayout rootLayout;
    public Object devices;
    public final MainActivity activity;

    public DeviceListUiUpdate(MainActivity mainActivity, LinearLayout linearLayout, EditText editText, AlertDialog alertDialog, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.rootLayout = linearLayout;
        this.input = editText;
        this.dialog = alertDialog;
    }

    @Override
    public final Continuation create(Object devices2, Continuation continuation) {
        DeviceListUiUpdate deviceListUiUpdate = new DeviceListUiUpdate(this.activity, this.rootLayout, this.input, this.dialog, continuation);
        deviceListUiUpdate.devices = devices2;
        return deviceListUiUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // The value is cast to List, so a non-list argument fails with ClassCastException before
        // any UI work.
        return ((DeviceListUiUpdate) create((List) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        List list = (List) this.devices;
        // runOnUiThread runs the runnable at once when already on the UI thread and otherwise
        // posts it; this body returns Unit without waiting for it.
        this.activity.runOnUiThread(new PlaceListRunnable(this.rootLayout, list, this.input, this.activity, this.dialog, 1));
        return Unit.INSTANCE;
    }
}
