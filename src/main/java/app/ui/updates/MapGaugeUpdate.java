package app.ui.updates;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.MiniGaugeView;

/**
 * Moves the MAP mini gauge to each pressure reading it receives.
 */
public final class MapGaugeUpdate extends s4.g_2 implements y4.p_2 {
    public int mapKpa;
    public final MainActivity activity;

    /** The piece as a collector of its flow, with no continuation of its own yet. */
    public MapGaugeUpdate(MainActivity mainActivity) {
        this(mainActivity, null);
    }

    public MapGaugeUpdate(MainActivity mainActivity, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object h(Object obj, Object continuation) {
        // The reading is truncated to a whole int, so any fractional part is lost.
        return ((MapGaugeUpdate) d(Integer.valueOf(((Number) obj).intValue()), (q4.e_2) continuation)).l(o4.h_2.a);
    }

    @Override
    public final q4.e_2 d(Object obj, q4.e_2 continuation) {
        MapGaugeUpdate mapGaugeUpdate = new MapGaugeUpdate(this.activity, continuation);
        mapGaugeUpdate.mapKpa = ((Number) obj).intValue();
        return mapGaugeUpdate;
    }

    @Override
    public final Object l(Object obj) {
        r4.a_2 coroutineSingletons = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(obj);
        int kpa = this.mapKpa;
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.MAP);
        // A missing MAP gauge is skipped. Multiplying by 1.0f widens the int for the float
        // animation.
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, kpa * 1.0f);
        }
        return o4.h_2.a;
    }
}
