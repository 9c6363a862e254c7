/*
 * Coroutine step that animates the LTFT mini gauge to a newly collected float trim value. create
 * binds a fresh instance to the activity with the value, invoke runs it straight away, and
 * invokeSuspend performs the update. Negative values are passed through unchanged, and nothing
 * happens when no LTFT gauge is placed.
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

public final class LtftGaugeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Reading passed from create to invokeSuspend; any Number is converted with floatValue.
     */
    public float trim;
    public final MainActivity activity;

    public LtftGaugeUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        LtftGaugeUpdate update = new LtftGaugeUpdate(this.activity, continuation);
        update.trim = ((Number) value).floatValue();
        return update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // Executes synchronously with Unit as the result, so the gauge update happens within this
        // call.
        return ((LtftGaugeUpdate) create(Float.valueOf(((Number) value).floatValue()), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float f = this.trim;
        // Absent from the map when the user has not placed an LTFT gauge, in which case the value
        // is ignored.
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.LTFT);
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, f);
        }
        return Unit.INSTANCE;
    }
}
