/*
 * Animates the LAMBDA1 mini gauge to each float reading from a flow, following the suspend-lambda
 * pattern. invoke calls create to get a fresh copy that stores the reading and the caller's
 * continuation, then runs invokeSuspend on that copy. invokeSuspend takes the gauge from the
 * activity's miniGauges map under MiniGaugeType.LAMBDA1.
 */
package app.ui.updates;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.MiniGaugeView;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class Lambda1GaugeUpdater extends SuspendLambda implements Function2<Float, Continuation<? super Unit>, Object> {
    public float value;
    public final MainActivity activity;

    public Lambda1GaugeUpdater(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object newValue, Continuation<?> continuation) {
        Lambda1GaugeUpdater lambda1GaugeUpdater = new Lambda1GaugeUpdater(this.activity, continuation);
        // Number.floatValue lets any boxed numeric argument through, narrowed to float.
        lambda1GaugeUpdater.value = ((Number) newValue).floatValue();
        return lambda1GaugeUpdater;
    }

    @Override
    public final Object invoke(Float newValue, Continuation<? super Unit> continuation) {
        return ((Lambda1GaugeUpdater) create(Float.valueOf(newValue.floatValue()), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float lambda = this.value;
        // A missing LAMBDA1 entry turns the run into a no-op, and the reading reaches the gauge
        // unscaled.
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.LAMBDA1);
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, lambda);
        }
        return Unit.INSTANCE;
    }
}
