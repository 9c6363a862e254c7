/*
 * Coroutine step that animates the intake-temperature mini gauge to a newly collected integer
 * reading. create binds a new instance to the activity with the reading, invoke runs it straight
 * away, and invokeSuspend does the UI update. A reading of exactly 0 is skipped, so the gauge
 * keeps its last value instead of dropping to zero.
 */
package app.ui.updates;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.MiniGaugeView;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class IntakeTempGaugeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {

    public int intakeTemp;
    public final MainActivity activity;

    public IntakeTempGaugeUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        IntakeTempGaugeUpdate update = new IntakeTempGaugeUpdate(this.activity, continuation);
        // Fractional readings are truncated toward zero, so 0.6 becomes 0 and is then skipped like
        // a missing reading.
        update.intakeTemp = ((Number) value).intValue();
        return update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((IntakeTempGaugeUpdate) create(Integer.valueOf(((Number) value).intValue()), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        int i = this.intakeTemp;
        // Zero is treated as no data; negative readings still reach the gauge.
        if (i != 0) {
            MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.INTAKE_TEMP);
            if (miniGaugeView != null) {
                MiniGaugeView.animateToValue(miniGaugeView, i);
            }
        }
        return Unit.INSTANCE;
    }
}
