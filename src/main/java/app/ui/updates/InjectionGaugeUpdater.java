/*
 * Feeds float injection readings from a flow into the INJECTION mini gauge as a Kotlin suspend
 * lambda. The instance handed to the collector only holds the activity. Each emission goes through
 * invoke, which calls create to make a fresh copy holding that reading and the caller's
 * continuation, then runs invokeSuspend on the copy. That copy looks the gauge up in the
 * activity's map and animates it to the reading.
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

public final class InjectionGaugeUpdater extends SuspendLambda implements Function2<Float, Continuation<? super Unit>, Object> {
    public float value;
    public final MainActivity activity;

    public InjectionGaugeUpdater(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object newValue, Continuation<?> continuation) {
        InjectionGaugeUpdater injectionGaugeUpdater = new InjectionGaugeUpdater(this.activity, continuation);
        // The cast goes through Number, so create accepts any boxed numeric value and narrows it
        // to float.
        injectionGaugeUpdater.value = ((Number) newValue).floatValue();
        return injectionGaugeUpdater;
    }

    @Override
    public final Object invoke(Float newValue, Continuation<? super Unit> continuation) {
        return ((InjectionGaugeUpdater) create(Float.valueOf(newValue.floatValue()), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float injection = this.value;
        // When the map has no INJECTION gauge, the reading is dropped. Otherwise it goes to
        // animateToValue without any scaling or clamping here.
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.INJECTION);
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, injection);
        }
        return Unit.INSTANCE;
    }
}
