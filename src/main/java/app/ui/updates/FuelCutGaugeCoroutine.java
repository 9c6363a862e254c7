/*
 * Shows the fuel-cut state on the FUEL_CUT mini gauge as a needle with two positions. invoke
 * passes each emitted Boolean through create into a new instance and runs invokeSuspend at once.
 * That body maps the flag to 1.0 or 0.0 and animates the gauge, if the activity has one under that
 * key.
 */
package app.ui.updates;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.MiniGaugeView;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class FuelCutGaugeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Filled in by create from the emitted Boolean; a value that isn't a Boolean fails the cast
     * there.
     */
    public boolean active;
    public final MainActivity activity;



    public FuelCutGaugeCoroutine(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        FuelCutGaugeCoroutine coroutine = new FuelCutGaugeCoroutine(this.activity, continuation);
        coroutine.active = ((Boolean) value).booleanValue();
        return coroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        boolean newActive = ((Boolean) value).booleanValue();
        FuelCutGaugeCoroutine coroutine = (FuelCutGaugeCoroutine) this.create(Boolean.valueOf(newActive), (Continuation) completion);
        Unit unitValue = Unit.INSTANCE;
        coroutine.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        boolean isActive = this.active;
        MiniGaugeView gauge = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.FUEL_CUT);
        if (gauge != null)
            MiniGaugeView.animateToValue(gauge, isActive ? 1.0f : 0.0f);
        return Unit.INSTANCE;
    }
}
