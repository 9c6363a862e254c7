/*
 * Moves the CONS_AVG mini gauge to each float value handed to this coroutine body. invoke converts
 * the incoming Number to a float, and create copies it into a new instance bound to the given
 * continuation. invokeSuspend then looks that gauge up in the activity's miniGauges map and
 * animates it to the value.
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

public final class ConsAvgGaugeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public float value;

    public ConsAvgGaugeUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value2, Continuation continuation) {
        ConsAvgGaugeUpdate consAvgGaugeUpdate = new ConsAvgGaugeUpdate(this.activity, continuation);
        consAvgGaugeUpdate.value = ((Number) value2).floatValue();
        return consAvgGaugeUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ConsAvgGaugeUpdate) create(Float.valueOf(((Number) value).floatValue()), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure carried in the result; invoke passes Unit here, so on that path
        // nothing is thrown.
        ResultKt.throwOnFailure(result);
        float value2 = this.value;
        MiniGaugeView it = this.activity.miniGauges.get(MiniGaugeType.CONS_AVG);
        // A map without a CONS_AVG entry skips the animation instead of failing.
        if (it != null) {
            MiniGaugeView.animateToValue(it, value2);
        }
        return Unit.INSTANCE;
    }
}
