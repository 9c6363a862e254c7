/*
 * Feeds each torque value of its flow to the TORQUE mini gauge of the activity. The collector
 * comes from the one-argument constructor. invoke widens each Number to float, create copies it
 * into a fresh instance for the same activity, and invokeSuspend animates the gauge. If no gauge
 * is stored under TORQUE, the value has no effect.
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

public final class TorqueGaugeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Kept as a float, so a fractional torque such as 245.6 reaches the gauge without truncation.
     */
    public float torque;
    public final MainActivity activity;

    /** The piece as a collector of its flow, with no continuation of its own yet. */
    public TorqueGaugeUpdate(MainActivity mainActivity) {
        this(mainActivity, null);
    }

    public TorqueGaugeUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((TorqueGaugeUpdate) create(Float.valueOf(((Number) value).floatValue()), (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        TorqueGaugeUpdate torqueGaugeUpdate = new TorqueGaugeUpdate(this.activity, continuation);
        torqueGaugeUpdate.torque = ((Number) value).floatValue();
        return torqueGaugeUpdate;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float value = this.torque;
        // The gauge map is read on every value, so a gauge added or removed later takes effect
        // with the next value.
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.TORQUE);
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, value);
        }
        return Unit.INSTANCE;
    }
}
