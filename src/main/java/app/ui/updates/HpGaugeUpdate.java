package app.ui.updates;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.MiniGaugeView;

/**
 * Moves the HP mini gauge to each value it receives.
 */
public final class HpGaugeUpdate extends s4.g_2 implements y4.p_2 {
    public float hpValue;
    public final MainActivity activity;

    public HpGaugeUpdate(MainActivity mainActivity, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object h(Object obj, Object continuation) {
        // The incoming Number is boxed as a Float, so the gauge always gets a float, whatever
        // numeric type arrived.
        return ((HpGaugeUpdate) d(Float.valueOf(((Number) obj).floatValue()), (q4.e_2) continuation)).l(o4.h_2.a);
    }

    @Override
    public final q4.e_2 d(Object obj, q4.e_2 continuation) {
        HpGaugeUpdate hpGaugeUpdate = new HpGaugeUpdate(this.activity, continuation);
        hpGaugeUpdate.hpValue = ((Number) obj).floatValue();
        return hpGaugeUpdate;
    }

    @Override
    public final Object l(Object obj) {
        r4.a_2 coroutineSingletons = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(obj);
        float hp = this.hpValue;
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.HP);
        // If no HP gauge is in the map, the value is dropped without error.
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, hp);
        }
        return o4.h_2.a;
    }
}
