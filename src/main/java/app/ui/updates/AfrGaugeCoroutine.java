/*
 * Pushes each new air-fuel ratio reading onto the AFR mini gauge of the activity, as a suspend
 * lambda that never suspends. create builds a fresh instance for the same activity that carries
 * the float, invoke makes that instance and runs its body at once, and invokeSuspend reads the
 * float back and animates the gauge. invoke returns only after the update has been started.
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

public final class AfrGaugeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by create from the emitted Number and read once by invokeSuspend.
     */
    public float value;
    public final MainActivity activity;



    public AfrGaugeCoroutine(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object newValue, Continuation continuation) {
        AfrGaugeCoroutine coroutine = new AfrGaugeCoroutine(this.activity, continuation);
        coroutine.value = ((Number) newValue).floatValue();
        return coroutine;
    }

    @Override
    public final Object invoke(Object newValue, Object completion) {
        float floatValue = ((Number) newValue).floatValue();
        AfrGaugeCoroutine coroutine = (AfrGaugeCoroutine) this.create(Float.valueOf(floatValue), (Continuation) completion);
        Unit unitValue = Unit.INSTANCE;
        coroutine.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float val = this.value;
        // Zero and negative readings are dropped, so the gauge keeps its last value; 0.0 leaves it
        // alone, while 14.7 animates to 14.7.
        if (val > 0.0f) {
            MiniGaugeView gauge = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.AFR);
            // If the map lookup finds no gauge under AFR, the update is skipped silently.
            if (gauge != null)
                MiniGaugeView.animateToValue(gauge, val);
        }
        return Unit.INSTANCE;
    }
}
