/*
 * Forwards each horsepower value to the HP mini gauge of the activity. invoke widens the incoming
 * Number to float, create stores it in a new instance tied to the same activity, and invokeSuspend
 * animates the gauge. If no HP gauge is in the map, the value is dropped without error.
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

public final class HpGaugeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public float hpValue;
    public final MainActivity activity;

    public HpGaugeUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // The float conversion keeps fractions, unlike the int-based coolant and MAP updates, so
        // 101.5 reaches the gauge unchanged.
        return ((HpGaugeUpdate) create(Float.valueOf(((Number) value).floatValue()), (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        HpGaugeUpdate hpGaugeUpdate = new HpGaugeUpdate(this.activity, continuation);
        hpGaugeUpdate.hpValue = ((Number) value).floatValue();
        return hpGaugeUpdate;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float hp = this.hpValue;
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.HP);
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, hp);
        }
        return Unit.INSTANCE;
    }
}
