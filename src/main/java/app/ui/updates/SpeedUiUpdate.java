/*
 * Applies one speed sample to the dashboard. When the activity's useGpsForSpeed flag is set, the
 * speed gauge needle moves and the HUD text shows the value. In every case the sample drives the
 * neon background's intensity. invoke converts any Number to float and runs the new instance's
 * invokeSuspend at once with Unit.
 */
package app.ui.updates;

import android.widget.TextView;

import com.norvomex.app.ui.GaugeView;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.NeonGridBackground;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Coroutine step that pushes one speed sample to the dashboard; create makes a fresh instance per
 * emitted value, so the speed field is never shared between emissions.
 */
public final class SpeedUiUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public float speed;

    public SpeedUiUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        SpeedUiUpdate speedUiUpdate = new SpeedUiUpdate(this.activity, continuation);
        speedUiUpdate.speed = ((Number) value).floatValue();
        return speedUiUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((SpeedUiUpdate) create(Float.valueOf(((Number) value).floatValue()), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float spd = this.speed;
        // With the flag off, the gauge and HUD text are left untouched and only the background
        // reacts.
        if (this.activity.useGpsForSpeed) {
            GaugeView gaugeSpeed = this.activity.gaugeSpeed;
            // A null gauge or HUD field throws UninitializedPropertyAccessException, so these must
            // be assigned before GPS speed updates arrive.
            if (gaugeSpeed == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gaugeSpeed");
                throw null;
            }
            GaugeView.animateNeedleTo(gaugeSpeed, spd);
            TextView hudSpeed = this.activity.hudSpeed;
            if (hudSpeed == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hudSpeed");
                throw null;
            }
            // The int cast truncates toward zero, so 87.9f shows "87" and -0.5f shows "0".
            hudSpeed.setText(String.valueOf((int) spd));
        }
        NeonGridBackground neonBackground = this.activity.neonBackground;
        if (neonBackground == null) {
            Intrinsics.throwUninitializedPropertyAccessException("neonBackground");
            throw null;
        }
        // This runs regardless of the flag, so neonBackground must be assigned even when GPS speed
        // is not in use.
        neonBackground.setSpeedIntensity(spd);
        return Unit.INSTANCE;
    }
}
