/*
 * Runs as a one-shot coroutine body that takes a coolant temperature and writes it into the
 * activity's coolant label. create copies the value as an int into a fresh instance bound to the
 * same activity. invoke runs that instance straight away and returns Unit whatever the body
 * returns. invokeSuspend does the text update and has no suspension point, so the whole update
 * finishes inside the invoke call.
 */
package app.ui.updates;

import android.widget.TextView;

import com.norvomex.app.ui.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class CoolantTextUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by create from any incoming Number through intValue, so fractions are truncated; for
     * example, 92.7 becomes 92.
     */
    public int coolantTemp;
    public final MainActivity activity;

    public CoolantTextUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        CoolantTextUpdate coolantTextUpdate = new CoolantTextUpdate(activity, continuation);
        coolantTextUpdate.coolantTemp = ((Number) value).intValue();
        return coolantTextUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        CoolantTextUpdate coolantTextUpdate = (CoolantTextUpdate) create(Integer.valueOf(((Number) value).intValue()), (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coolantTextUpdate.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows only if the resume value carries a failure; invoke always passes Unit, so on
        // that path this does nothing.
        ResultKt.throwOnFailure(result);
        int temperature = this.coolantTemp;
        TextView textView = activity.txtCoolant;
        if (textView == null) {
            // A txtCoolant that was never assigned throws an uninitialized-property exception here
            // instead of a NullPointerException, and the label is not touched.
            Intrinsics.throwUninitializedPropertyAccessException("txtCoolant");
            throw null;
        } else {
            // For a coolantTemp of 92 this shows "COOL: 92°C".
            textView.setText("COOL: " + temperature + "°C");
            return Unit.INSTANCE;
        }
    }
}
