/*
 * Turns a movement-state string into a number and animates the movement mini gauge to it, as a
 * one-shot coroutine body. create keeps the raw value in a new instance bound to the same
 * activity. invoke casts the value to String and runs that instance at once. invokeSuspend does
 * the mapping and the animation in one step without suspending.
 */
package app.ui.updates;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.MiniGaugeView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class MovementGaugeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object movement;
    public final MainActivity activity;

    public MovementGaugeUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        MovementGaugeUpdate movementGaugeUpdate = new MovementGaugeUpdate(activity, continuation);
        movementGaugeUpdate.movement = value;
        return movementGaugeUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        String str = (String) value;
        Continuation continuation = (Continuation) completion;
        return ((MovementGaugeUpdate) create(str, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // A null string gets through to here; Intrinsics.areEqual compares null without throwing,
        // so null maps like any unknown state.
        String str = (String) this.movement;
        // "MARCHA LENTA" maps to 1 and "ANDANDO" maps to 2; any other text, including null, stays
        // at 0.
        float f = 0.0f;
        if (Intrinsics.areEqual(str, "MARCHA LENTA")) {
            f = 1.0f;
        } else if (Intrinsics.areEqual(str, "ANDANDO")) {
            f = 2.0f;
        }
        MiniGaugeView miniGaugeView = (MiniGaugeView) activity.miniGauges.get(MiniGaugeType.MOVEMENT_STATE);
        // Skipped when no movement gauge is registered in miniGauges.
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, f);
        }
        return Unit.INSTANCE;
    }
}
