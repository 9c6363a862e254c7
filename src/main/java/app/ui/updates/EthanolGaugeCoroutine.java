/*
 * Moves the activity's ethanol mini gauge to each new integer ethanol level. As a suspend lambda,
 * invoke wraps the value into a fresh instance through create and runs invokeSuspend at once. That
 * body converts the int to a float and animates the gauge found under the ETHANOL key, and the
 * call never suspends.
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

public final class EthanolGaugeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the emitted Number cut down by intValue, so 42.9 becomes 42.
     */
    public int level;
    public final MainActivity activity;



    public EthanolGaugeCoroutine(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        EthanolGaugeCoroutine coroutine = new EthanolGaugeCoroutine(this.activity, continuation);
        coroutine.level = ((Number) value).intValue();
        return coroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        int newLevel = ((Number) value).intValue();
        EthanolGaugeCoroutine coroutine = (EthanolGaugeCoroutine) this.create(Integer.valueOf(newLevel), (Continuation) completion);
        Unit unitValue = Unit.INSTANCE;
        coroutine.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        int lvl = this.level;
        // Unlike the AFR updater, this one applies every value, zero included; a null lookup just
        // skips the update.
        MiniGaugeView gauge = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.ETHANOL);
        if (gauge != null)
            MiniGaugeView.animateToValue(gauge, (float) lvl);
        return Unit.INSTANCE;
    }
}
