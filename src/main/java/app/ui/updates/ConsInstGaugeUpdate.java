package app.ui.updates;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.MiniGaugeView;

/**
 * Forwards each instantaneous consumption sample to the CONS_INST mini gauge.
 */
public final class ConsInstGaugeUpdate extends s4.g_2 implements y4.p_2 {
    public final MainActivity activity;
    public float value;

    public ConsInstGaugeUpdate(MainActivity mainActivity, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final q4.e_2 d(Object value2, q4.e_2 continuation) {
        ConsInstGaugeUpdate consInstGaugeUpdate = new ConsInstGaugeUpdate(this.activity, continuation);
        consInstGaugeUpdate.value = ((Number) value2).floatValue();
        return consInstGaugeUpdate;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((ConsInstGaugeUpdate) d(Float.valueOf(((Number) obj).floatValue()), (q4.e_2) obj2)).l(o4.h_2.a);
    }

    @Override
    public final Object l(Object result) {
        r4.a_2 suspended = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(result);
        float value2 = this.value;
        MiniGaugeView it = this.activity.miniGauges.get(MiniGaugeType.CONS_INST);
        // A missing gauge for this type is skipped silently rather than treated as an error.
        if (it != null) {
            MiniGaugeView.animateToValue(it, value2);
        }
        return o4.h_2.a;
    }
}
