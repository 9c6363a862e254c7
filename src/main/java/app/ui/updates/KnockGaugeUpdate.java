/*
 * Coroutine step that animates the knock mini gauge to a newly collected float reading. create
 * copies the reading into a fresh instance bound to the activity, invoke runs it at once, and
 * invokeSuspend updates the gauge. When no knock gauge is in the activity's gauge map the reading
 * is dropped.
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

public final class KnockGaugeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Kept as a float, so fractional readings reach the gauge unrounded.
     */
    public float knockLevel;
    public final MainActivity activity;

    public KnockGaugeUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        KnockGaugeUpdate update = new KnockGaugeUpdate(this.activity, continuation);
        update.knockLevel = ((Number) value).floatValue();
        return update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // The reading is boxed again before create, which unboxes it with floatValue.
        return ((KnockGaugeUpdate) create(Float.valueOf(((Number) value).floatValue()), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float f = this.knockLevel;
        // Read from the live map each time, so a gauge swapped in after collection began still
        // receives updates.
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.KNOCK);
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, f);
        }
        return Unit.INSTANCE;
    }
}
