package app.ui.updates;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.MiniGaugeView;

/**
 * Moves the coolant mini gauge to each temperature it receives.
 */
public final class CoolantGaugeUpdate extends s4.g_2 implements y4.p_2 {
    public int coolantTemp;
    public final MainActivity activity;

    public CoolantGaugeUpdate(MainActivity mainActivity, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object h(Object obj, Object continuation) {
        // The value is cut to an int here, so any fractional temperature is lost before it reaches
        // the gauge.
        return ((CoolantGaugeUpdate) d(Integer.valueOf(((Number) obj).intValue()), (q4.e_2) continuation)).l(o4.h_2.a);
    }

    @Override
    public final q4.e_2 d(Object obj, q4.e_2 continuation) {
        CoolantGaugeUpdate coolantGaugeUpdate = new CoolantGaugeUpdate(this.activity, continuation);
        coolantGaugeUpdate.coolantTemp = ((Number) obj).intValue();
        return coolantGaugeUpdate;
    }

    @Override
    public final Object l(Object obj) {
        r4.a_2 coroutineSingletons = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(obj);
        int temp = this.coolantTemp;
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.COOLANT);
        // A missing COOLANT gauge is skipped. Multiplying by 1.0f turns the int into the float the
        // animation takes.
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, temp * 1.0f);
        }
        return o4.h_2.a;
    }
}
