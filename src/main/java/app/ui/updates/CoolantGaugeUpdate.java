/*
 * Forwards each coolant temperature value to the COOLANT mini gauge of the activity. invoke
 * narrows the incoming Number to int, create copies it into a new instance bound to the same
 * activity, and invokeSuspend animates the gauge to it. If no gauge is registered under COOLANT,
 * the value is dropped.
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

public final class CoolantGaugeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public int coolantTemp;
    public final MainActivity activity;

    public CoolantGaugeUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // Fractional input is truncated by intValue, so 89.7 becomes 89.
        return ((CoolantGaugeUpdate) create(Integer.valueOf(((Number) obj).intValue()), (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        CoolantGaugeUpdate coolantGaugeUpdate = new CoolantGaugeUpdate(this.activity, continuation);
        coolantGaugeUpdate.coolantTemp = ((Number) value).intValue();
        return coolantGaugeUpdate;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        int temp = this.coolantTemp;
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.COOLANT);
        if (miniGaugeView != null) {
            // Multiplying by 1.0f only converts the int to the float the gauge call takes; the
            // value itself is unchanged.
            MiniGaugeView.animateToValue(miniGaugeView, temp * 1.0f);
        }
        return Unit.INSTANCE;
    }
}
