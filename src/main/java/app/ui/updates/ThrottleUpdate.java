package app.ui.updates;

import android.widget.TextView;

import com.norvomex.app.ui.MainActivity;

/**
 * Shows throttle as a whole percentage.
 */
public final class ThrottleUpdate extends s4.g_2 implements y4.p_2 {
    public final MainActivity activity;
    public float throttle;

    public ThrottleUpdate(MainActivity mainActivity, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final q4.e_2 d(Object value, q4.e_2 continuation) {
        ThrottleUpdate throttleUpdate = new ThrottleUpdate(this.activity, continuation);
        throttleUpdate.throttle = ((Number) value).floatValue();
        return throttleUpdate;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((ThrottleUpdate) d(Float.valueOf(((Number) obj).floatValue()), (q4.e_2) obj2)).l(o4.h_2.a);
    }

    @Override
    public final Object l(Object result) {
        r4.a_2 suspended = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(result);
        float th = this.throttle;
        TextView it = this.activity.txtThrottle;
        if (it == null) {
            o2.h_2.g0("txtThrottle");
            throw null;
        }
        // The cast truncates, so 42.9 shows as "THR: 42%".
        String percent = (int) th + "%";
        it.setText("THR: " + percent);
        return o4.h_2.a;
    }
}
