/*
 * Shows a throttle reading in the activity's throttle text as "THR: " followed by a whole number
 * and "%". create stores the float in a fresh instance, and invokeSuspend formats and writes it.
 */
package app.ui.updates;

import android.widget.TextView;

import com.norvomex.app.ui.MainActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ThrottleUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public float throttle;

    public ThrottleUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        ThrottleUpdate throttleUpdate = new ThrottleUpdate(this.activity, continuation);
        throttleUpdate.throttle = ((Number) value).floatValue();
        return throttleUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ThrottleUpdate) create(Float.valueOf(((Number) value).floatValue()), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float th = this.throttle;
        TextView it = this.activity.txtThrottle;
        // Unlike the temperature and voltage updates, no value is skipped here, so txtThrottle
        // must be assigned before the first reading.
        if (it == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtThrottle");
            throw null;
        }
        // The float is truncated, not rounded, and not scaled, so 42.9f shows "THR: 42%".
        String percent = (int) th + "%";
        it.setText("THR: " + percent);
        return Unit.INSTANCE;
    }
}
