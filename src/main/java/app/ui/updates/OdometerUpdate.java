package app.ui.updates;

import android.widget.TextView;

import com.norvomex.app.ui.MainActivity;

/**
 * Shows the odometer reading from each value received.
 */
public final class OdometerUpdate extends s4.g_2 implements y4.p_2 {
    public int odometerKm;
    public final MainActivity activity;

    public OdometerUpdate(MainActivity mainActivity, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object h(Object obj, Object continuation) {
        // The value is truncated to a whole number of kilometres.
        return ((OdometerUpdate) d(Integer.valueOf(((Number) obj).intValue()), (q4.e_2) continuation)).l(o4.h_2.a);
    }

    @Override
    public final q4.e_2 d(Object obj, q4.e_2 continuation) {
        OdometerUpdate odometerUpdate = new OdometerUpdate(this.activity, continuation);
        odometerUpdate.odometerKm = ((Number) obj).intValue();
        return odometerUpdate;
    }

    @Override
    public final Object l(Object obj) {
        r4.a_2 coroutineSingletons = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(obj);
        int km = this.odometerKm;
        MainActivity mainActivity = this.activity;
        // Zero and negative readings are treated as unknown and shown as dashes rather than as a
        // distance.
        if (km > 0) {
            TextView textView = mainActivity.txtOdometer;
            if (textView == null) {
                o2.h_2.g0("txtOdometer");
                throw null;
            }
            textView.setText("ODO: " + km + " km");
        } else {
            TextView textView2 = mainActivity.txtOdometer;
            if (textView2 == null) {
                o2.h_2.g0("txtOdometer");
                throw null;
            }
            textView2.setText("ODO: -- km");
        }
        return o4.h_2.a;
    }
}
