/*
 * Turns a mixture state string into a numeric position and animates the MIXTURE_STATE mini gauge
 * to it. create stores the raw value in state, and invokeSuspend maps it to 0, 1 or 2 before the
 * animation.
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
import kotlin.jvm.internal.Intrinsics;

public final class MixtureStateUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public Object state;

    public MixtureStateUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object state2, Continuation continuation) {
        MixtureStateUpdate mixtureStateUpdate = new MixtureStateUpdate(this.activity, continuation);
        mixtureStateUpdate.state = state2;
        return mixtureStateUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // invoke casts the value to String, so a value of another type throws before any mapping.
        return ((MixtureStateUpdate) create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        String str = (String) this.state;
        // The match is exact and case-sensitive: "NORMAL" gives 1, "RICA" gives 2, and any other
        // value, including null or "normal", gives 0.
        float value = Intrinsics.areEqual(str, "NORMAL") ? 1.0f : Intrinsics.areEqual(str, "RICA") ? 2.0f : 0.0f;
        MiniGaugeView it = this.activity.miniGauges.get(MiniGaugeType.MIXTURE_STATE);
        // Without a MIXTURE_STATE gauge in the map nothing is animated.
        if (it != null) {
            MiniGaugeView.animateToValue(it, value);
        }
        return Unit.INSTANCE;
    }
}
