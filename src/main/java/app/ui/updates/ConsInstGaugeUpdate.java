/*
 * Animates the CONS_INST mini gauge to a new reading. invoke turns the argument into a float,
 * create stores it in a fresh instance tied to the continuation, and invokeSuspend fetches the
 * gauge from the activity's miniGauges map and animates it.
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

public final class ConsInstGaugeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public float value;

    public ConsInstGaugeUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value2, Continuation continuation) {
        ConsInstGaugeUpdate consInstGaugeUpdate = new ConsInstGaugeUpdate(this.activity, continuation);
        consInstGaugeUpdate.value = ((Number) value2).floatValue();
        return consInstGaugeUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // Any Number is accepted; an Integer 7, for example, arrives as 7.0f in the new instance's
        // value field.
        return ((ConsInstGaugeUpdate) create(Float.valueOf(((Number) value).floatValue()), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float value2 = this.value;
        MiniGaugeView it = this.activity.miniGauges.get(MiniGaugeType.CONS_INST);
        // A missing CONS_INST gauge is skipped silently, so the update never throws for an absent
        // map entry.
        if (it != null) {
            MiniGaugeView.animateToValue(it, value2);
        }
        return Unit.INSTANCE;
    }
}
