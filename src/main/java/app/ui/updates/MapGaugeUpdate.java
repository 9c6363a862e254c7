/*
 * Feeds each value of its flow, as a whole number, to the mini gauge registered under
 * MiniGaugeType.MAP. The one-argument constructor makes the collector. invoke truncates each
 * Number to int, create makes a per-value copy, and invokeSuspend animates the gauge, doing
 * nothing when no such gauge exists.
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

public final class MapGaugeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the truncated value on the per-value copy, so 101.8 arrives here as 101.
     */
    public int mapKpa;
    public final MainActivity activity;

    /** The piece as a collector of its flow, with no continuation of its own yet. */
    public MapGaugeUpdate(MainActivity mainActivity) {
        this(mainActivity, null);
    }

    public MapGaugeUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((MapGaugeUpdate) create(Integer.valueOf(((Number) value).intValue()), (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        MapGaugeUpdate mapGaugeUpdate = new MapGaugeUpdate(this.activity, continuation);
        mapGaugeUpdate.mapKpa = ((Number) value).intValue();
        return mapGaugeUpdate;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        int kpa = this.mapKpa;
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.MAP);
        // The map lookup returns null when no gauge is stored under MAP, and then the update is
        // skipped instead of failing.
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, kpa * 1.0f);
        }
        return Unit.INSTANCE;
    }
}
