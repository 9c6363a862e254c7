/*
 * Drives the AC mini gauge from a stream of on/off flags as a Kotlin suspend lambda. The instance
 * given to the collector only holds the activity. Each emitted flag goes through invoke, which
 * uses create to build a fresh copy carrying that flag and the caller's continuation, then runs
 * invokeSuspend on that copy. The copy animates whatever gauge the activity's map holds under the
 * AC type.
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

public final class AcGaugeUpdater extends SuspendLambda implements Function2<Boolean, Continuation<? super Unit>, Object> {
    /**
     * Filled in by create for each emitted flag; the holder instance keeps the default false.
     */
    public boolean acOn;
    public final MainActivity activity;

    public AcGaugeUpdater(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        AcGaugeUpdater acGaugeUpdater = new AcGaugeUpdater(this.activity, continuation);
        acGaugeUpdater.acOn = ((Boolean) value).booleanValue();
        return acGaugeUpdater;
    }

    @Override
    public final Object invoke(Boolean value, Continuation<? super Unit> continuation) {
        return ((AcGaugeUpdater) create(Boolean.valueOf(value.booleanValue()), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        boolean on = this.acOn;
        // When no gauge is registered under AC, the flag is dropped and the run still returns
        // Unit.
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.AC);
        if (miniGaugeView != null) {
            // The flag becomes a full or an empty gauge: true animates to 1.0f, false to 0.0f.
            MiniGaugeView.animateToValue(miniGaugeView, on ? 1.0f : 0.0f);
        }
        return Unit.INSTANCE;
    }
}
