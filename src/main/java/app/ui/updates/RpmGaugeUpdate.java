/*
 * Coroutine step that moves the needle of the main RPM gauge to a newly collected integer reading.
 * create makes an instance bound to the activity with the reading, invoke runs it at once, and
 * invokeSuspend animates the needle. Unlike the optional mini gauges, the RPM gauge must already
 * be initialised, otherwise an UninitializedPropertyAccessException is thrown.
 */
package app.ui.updates;

import com.norvomex.app.ui.GaugeView;
import com.norvomex.app.ui.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class RpmGaugeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {

    public int rpm;
    public final MainActivity activity;

    public RpmGaugeUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        RpmGaugeUpdate update = new RpmGaugeUpdate(this.activity, continuation);
        // Non-integer numbers are truncated, so 812.7 becomes 812.
        update.rpm = ((Number) value).intValue();
        return update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((RpmGaugeUpdate) create(Integer.valueOf(((Number) value).intValue()), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        int i = this.rpm;
        GaugeView gaugeView = this.activity.gaugeRpm;
        // Fails loudly because the RPM gauge is a fixed view; a missing one means the readings
        // were collected too early.
        if (gaugeView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gaugeRpm");
            throw null;
        }
        // Zero is passed through too, so the needle returns to rest when the reading drops to 0.
        GaugeView.animateNeedleTo(gaugeView, i);
        return Unit.INSTANCE;
    }
}
