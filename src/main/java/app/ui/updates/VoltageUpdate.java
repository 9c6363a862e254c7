package app.ui.updates;

import android.widget.TextView;

import com.norvomex.app.ui.MainActivity;

import java.util.Arrays;

/**
 * Formats the battery voltage for the status line.
 */
public final class VoltageUpdate extends s4.g_2 implements y4.p_2 {
    public final MainActivity activity;
    public float voltage;

    public VoltageUpdate(MainActivity mainActivity, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final q4.e_2 d(Object value, q4.e_2 continuation) {
        VoltageUpdate voltageUpdate = new VoltageUpdate(this.activity, continuation);
        voltageUpdate.voltage = ((Number) value).floatValue();
        return voltageUpdate;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((VoltageUpdate) d(Float.valueOf(((Number) obj).floatValue()), (q4.e_2) obj2)).l(o4.h_2.a);
    }

    @Override
    public final Object l(Object result) {
        r4.a_2 suspended = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(result);
        float v = this.voltage;
        // Zero or negative voltage is skipped, leaving the last shown value in place.
        if (v > 0.0f) {
            TextView txtVoltage = this.activity.txtVoltage;
            if (txtVoltage == null) {
                o2.h_2.g0("txtVoltage");
                throw null;
            }
            Object[] objArr = {Float.valueOf(v)};
            // One decimal, e.g. 12.46 becomes "12.5V"; the decimal separator follows the default
            // locale.
            String format = String.format("%.1fV", Arrays.copyOf(objArr, objArr.length));
            o2.h_2.k(format, "format(...)");
            txtVoltage.setText("BAT: ".concat(format));
        }
        return o4.h_2.a;
    }
}
