/*
 * A two-argument suspend lambda that animates the STFT mini gauge to each value it receives.
 * invoke builds a fresh instance carrying the value through create, then runs invokeSuspend at
 * once; that body never suspends, so invoke returns Unit directly.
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

/**
 * Suspend lambda sending a short-term fuel trim reading to the STFT mini gauge.
 */
public final class StftGaugeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public float value;
    public final MainActivity activity;



    public StftGaugeCoroutine(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object newValue, Continuation continuation) {
        StftGaugeCoroutine coroutine = new StftGaugeCoroutine(this.activity, continuation);
        // Any Number is accepted and narrowed to float; a non-number throws ClassCastException.
        coroutine.value = ((Number) newValue).floatValue();
        return coroutine;
    }

    @Override
    public final Object invoke(Object newValue, Object completion) {
        float floatValue = ((Number) newValue).floatValue();
        StftGaugeCoroutine coroutine = (StftGaugeCoroutine) this.create(Float.valueOf(floatValue), (Continuation) completion);
        Unit unitValue = Unit.INSTANCE;
        coroutine.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed result carries a failure.
        ResultKt.throwOnFailure(result);
        float val = this.value;
        MiniGaugeView gauge = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.STFT);
        // When miniGauges has no STFT entry, the value is dropped.
        if (gauge != null)
            MiniGaugeView.animateToValue(gauge, val);
        return Unit.INSTANCE;
    }
}
