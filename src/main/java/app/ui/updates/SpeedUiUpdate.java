package app.ui.updates;

import android.widget.TextView;

import com.norvomex.app.ui.GaugeView;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.NeonGridBackground;

/**
 * Coroutine step that pushes one speed sample to the dashboard; d makes a fresh instance per
 * emitted value, so the speed field is never shared between emissions.
 */
public final class SpeedUiUpdate extends s4.g_2 implements y4.p_2 {
    public final MainActivity activity;
    public float speed;

    public SpeedUiUpdate(MainActivity mainActivity, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final q4.e_2 d(Object value, q4.e_2 continuation) {
        SpeedUiUpdate speedUiUpdate = new SpeedUiUpdate(this.activity, continuation);
        speedUiUpdate.speed = ((Number) value).floatValue();
        return speedUiUpdate;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((SpeedUiUpdate) d(Float.valueOf(((Number) obj).floatValue()), (q4.e_2) obj2)).l(o4.h_2.a);
    }

    @Override
    public final Object l(Object result) {
        r4.a_2 suspended = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(result);
        float spd = this.speed;
        // The needle and HUD follow this value only in GPS speed mode; the neon background below
        // reacts to it in every mode.
        if (this.activity.useGpsForSpeed) {
            GaugeView gaugeSpeed = this.activity.gaugeSpeed;
            if (gaugeSpeed == null) {
                o2.h_2.g0("gaugeSpeed");
                throw null;
            }
            GaugeView.animateNeedleTo(gaugeSpeed, spd);
            TextView hudSpeed = this.activity.hudSpeed;
            if (hudSpeed == null) {
                o2.h_2.g0("hudSpeed");
                throw null;
            }
            // The int cast truncates toward zero, so 59.9 shows as "59".
            hudSpeed.setText(String.valueOf((int) spd));
        }
        NeonGridBackground neonBackground = this.activity.neonBackground;
        if (neonBackground == null) {
            o2.h_2.g0("neonBackground");
            throw null;
        }
        neonBackground.setSpeedIntensity(spd);
        return o4.h_2.a;
    }
}
