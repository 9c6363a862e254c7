/*
 * Pushes float engine-load readings from a flow onto the LOAD mini gauge as a suspend lambda. For
 * each emission, invoke calls create to get a fresh copy that holds the reading and the caller's
 * continuation, then runs invokeSuspend on it. The copy reads the gauge from the activity's shared
 * miniGauges map.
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

public final class LoadGaugeUpdater extends SuspendLambda implements Function2<Float, Continuation<? super Unit>, Object> {
    public float value;
    public final MainActivity activity;

    public LoadGaugeUpdater(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object newValue, Continuation<?> continuation) {
        LoadGaugeUpdater loadGaugeUpdater = new LoadGaugeUpdater(this.activity, continuation);
        // The argument is cast through Number, so any boxed numeric type is accepted and narrowed
        // to float.
        loadGaugeUpdater.value = ((Number) newValue).floatValue();
        return loadGaugeUpdater;
    }

    @Override
    public final Object invoke(Float newValue, Continuation<? super Unit> continuation) {
        return ((LoadGaugeUpdater) create(Float.valueOf(newValue.floatValue()), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float load = this.value;
        // If the map holds no LOAD gauge, the run does nothing but return Unit. The reading is
        // passed on unscaled.
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.LOAD);
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, load);
        }
        return Unit.INSTANCE;
    }
}
