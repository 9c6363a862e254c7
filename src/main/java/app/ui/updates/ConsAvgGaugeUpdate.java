package app.ui.updates;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.MiniGaugeView;

/**
 * Forwards each average consumption sample to the CONS_AVG mini gauge; a missing gauge is skipped.
 */
public final class ConsAvgGaugeUpdate extends s4.g_2 implements y4.p_2 {
    public final MainActivity activity;
    public float value;

    public ConsAvgGaugeUpdate(MainActivity mainActivity, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final q4.e_2 d(Object value2, q4.e_2 continuation) {
        ConsAvgGaugeUpdate consAvgGaugeUpdate = new ConsAvgGaugeUpdate(this.activity, continuation);
        consAvgGaugeUpdate.value = ((Number) value2).floatValue();
        return consAvgGaugeUpdate;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((ConsAvgGaugeUpdate) d(Float.valueOf(((Number) obj).floatValue()), (q4.e_2) obj2)).l(o4.h_2.a);
    }

    @Override
    public final Object l(Object result) {
        r4.a_2 suspended = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(result);
        float value2 = this.value;
        MiniGaugeView it = this.activity.miniGauges.get(MiniGaugeType.CONS_AVG);
        if (it != null) {
            MiniGaugeView.animateToValue(it, value2);
        }
        return o4.h_2.a;
    }
}
