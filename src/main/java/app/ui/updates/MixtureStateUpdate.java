package app.ui.updates;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.MiniGaugeView;

/**
 * Maps a mixture state string to a numeric position on the MIXTURE_STATE gauge.
 */
public final class MixtureStateUpdate extends s4.g_2 implements y4.p_2 {
    public final MainActivity activity;
    public Object state;

    public MixtureStateUpdate(MainActivity mainActivity, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final q4.e_2 d(Object state2, q4.e_2 continuation) {
        MixtureStateUpdate mixtureStateUpdate = new MixtureStateUpdate(this.activity, continuation);
        mixtureStateUpdate.state = state2;
        return mixtureStateUpdate;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((MixtureStateUpdate) d((String) obj, (q4.e_2) obj2)).l(o4.h_2.a);
    }

    @Override
    public final Object l(Object result) {
        r4.a_2 suspended = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(result);
        String str = (String) this.state;
        // "NORMAL" maps to 1, "RICA" to 2, and any other string, including null, maps to 0.
        float value = o2.h_2.b(str, "NORMAL") ? 1.0f : o2.h_2.b(str, "RICA") ? 2.0f : 0.0f;
        MiniGaugeView it = this.activity.miniGauges.get(MiniGaugeType.MIXTURE_STATE);
        if (it != null) {
            MiniGaugeView.animateToValue(it, value);
        }
        return o4.h_2.a;
    }
}
