/*
 * Forwards a MAF reading to the matching mini gauge as a one-shot coroutine body. create stores
 * the value as a float in a new instance bound to the same activity, and invoke runs it
 * immediately. invokeSuspend animates the gauge registered under MiniGaugeType.MAF, if there is
 * one.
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

public final class MafGaugeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public float mafValue;
    public final MainActivity activity;

    public MafGaugeUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        MafGaugeUpdate mafGaugeUpdate = new MafGaugeUpdate(activity, continuation);
        // Any Number is accepted and converted with floatValue.
        mafGaugeUpdate.mafValue = ((Number) value).floatValue();
        return mafGaugeUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        float floatValue = ((Number) value).floatValue();
        Continuation continuation = (Continuation) completion;
        return ((MafGaugeUpdate) create(Float.valueOf(floatValue), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float f = this.mafValue;
        // Zero and negative readings are dropped, so the gauge keeps its last positive value
        // instead of falling to 0; for example, a reading of 0.0 leaves a gauge at 4.2 where it
        // is.
        if (f > 0.0f) {
            MiniGaugeView miniGaugeView = (MiniGaugeView) activity.miniGauges.get(MiniGaugeType.MAF);
            // If no gauge is registered for MAF, the reading is silently ignored.
            if (miniGaugeView != null) {
                MiniGaugeView.animateToValue(miniGaugeView, f);
            }
        }
        return Unit.INSTANCE;
    }
}
