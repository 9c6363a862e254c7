package app.ui.updates;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.MiniGaugeView;

/**
 * Moves the torque mini gauge to each value it receives.
 */
public final class TorqueGaugeUpdate extends s4.g_2 implements y4.p_2 {
    public float torque;
    public final MainActivity activity;

    /** The piece as a collector of its flow, with no continuation of its own yet. */
    public TorqueGaugeUpdate(MainActivity mainActivity) {
        this(mainActivity, null);
    }

    public TorqueGaugeUpdate(MainActivity mainActivity, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object h(Object obj, Object continuation) {
        // The incoming Number is turned into a Float, so any numeric type the flow emits is
        // accepted.
        return ((TorqueGaugeUpdate) d(Float.valueOf(((Number) obj).floatValue()), (q4.e_2) continuation)).l(o4.h_2.a);
    }

    @Override
    public final q4.e_2 d(Object obj, q4.e_2 continuation) {
        TorqueGaugeUpdate torqueGaugeUpdate = new TorqueGaugeUpdate(this.activity, continuation);
        torqueGaugeUpdate.torque = ((Number) obj).floatValue();
        return torqueGaugeUpdate;
    }

    @Override
    public final Object l(Object obj) {
        r4.a_2 coroutineSingletons = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(obj);
        float value = this.torque;
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.TORQUE);
        // When the map has no TORQUE gauge, the value is ignored.
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, value);
        }
        return o4.h_2.a;
    }
}
