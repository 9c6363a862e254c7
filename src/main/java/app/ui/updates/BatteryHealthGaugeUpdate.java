/*
 * Coroutine step that moves the battery-health mini gauge to a newly collected integer reading.
 * create makes a fresh instance bound to the same activity and stores the reading, invoke builds
 * that instance and runs it at once, and invokeSuspend does the UI work. Nothing happens when no
 * battery-health gauge is currently in the activity's gauge map.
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

public final class BatteryHealthGaugeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Reading carried from create into invokeSuspend; any Number is narrowed with intValue, so
     * 87.9 becomes 87.
     */
    public int batteryHealth;
    public final MainActivity activity;

    public BatteryHealthGaugeUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        BatteryHealthGaugeUpdate update = new BatteryHealthGaugeUpdate(this.activity, continuation);
        update.batteryHealth = ((Number) value).intValue();
        return update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // Runs the body synchronously with Unit as the resumption result, so there is no
        // suspension point and no earlier failure to rethrow.
        return ((BatteryHealthGaugeUpdate) create(Integer.valueOf(((Number) value).intValue()), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine machinery resumed this step with a failure.
        ResultKt.throwOnFailure(result);
        int i = this.batteryHealth;
        // The gauge map is keyed by MiniGaugeType, so a gauge the user removed or never placed
        // simply gets no update.
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.BATTERY_HEALTH);
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, i);
        }
        return Unit.INSTANCE;
    }
}
