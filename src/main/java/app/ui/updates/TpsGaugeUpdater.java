/*
 * Moves the TPS mini gauge to each float reading from a flow, as a Kotlin suspend lambda. The
 * single-argument constructor builds the instance handed to the collector. For each reading,
 * invoke calls create to build a copy carrying that reading and the caller's continuation, then
 * runs invokeSuspend on it. That copy reads the activity's miniGauges map and animates the TPS
 * entry.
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

public final class TpsGaugeUpdater extends SuspendLambda implements Function2<Float, Continuation<? super Unit>, Object> {
    public float value;
    public final MainActivity activity;

    /** The piece as a collector of its flow, with no continuation of its own yet. */
    public TpsGaugeUpdater(MainActivity mainActivity) {
        this(mainActivity, null);
    }

    public TpsGaugeUpdater(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object newValue, Continuation<?> continuation) {
        TpsGaugeUpdater tpsGaugeUpdater = new TpsGaugeUpdater(this.activity, continuation);
        // The Number cast means any boxed numeric argument is accepted and narrowed to float.
        tpsGaugeUpdater.value = ((Number) newValue).floatValue();
        return tpsGaugeUpdater;
    }

    @Override
    public final Object invoke(Float newValue, Continuation<? super Unit> continuation) {
        return ((TpsGaugeUpdater) create(Float.valueOf(newValue.floatValue()), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float tps = this.value;
        // A missing TPS entry makes the run a no-op that still returns Unit. Otherwise the reading
        // is passed on unscaled.
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.TPS);
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, tps);
        }
        return Unit.INSTANCE;
    }
}
