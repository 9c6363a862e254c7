package app.ui.updates;

import android.widget.TextView;

import com.norvomex.app.ui.MainActivity;

/**
 * Shows the temperature reading in degrees Celsius.
 */
public final class TemperatureUpdate extends s4.g_2 implements y4.p_2 {
    public final MainActivity activity;
    public int temperature;

    public TemperatureUpdate(MainActivity mainActivity, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final q4.e_2 d(Object value, q4.e_2 continuation) {
        TemperatureUpdate temperatureUpdate = new TemperatureUpdate(this.activity, continuation);
        temperatureUpdate.temperature = ((Number) value).intValue();
        return temperatureUpdate;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((TemperatureUpdate) d(Integer.valueOf(((Number) obj).intValue()), (q4.e_2) obj2)).l(o4.h_2.a);
    }

    @Override
    public final Object l(Object result) {
        r4.a_2 suspended = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(result);
        int t = this.temperature;
        // Zero is taken as "no reading", so the previous text stays instead of showing "0°C".
        if (t != 0) {
            TextView txtTemperature = this.activity.txtTemperature;
            if (txtTemperature == null) {
                o2.h_2.g0("txtTemperature");
                throw null;
            }
            txtTemperature.setText(t + "°C");
        }
        return o4.h_2.a;
    }
}
