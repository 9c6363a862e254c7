package app.ui.updates;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.norvomex.app.ui.MainActivity;

/**
 * Shows the fan/AC state as a coloured dot plus a text label that uses the same green or grey
 * colour.
 */
public final class FanAcStatusUpdate extends s4.g_2 implements y4.p_2 {
    public final MainActivity activity;
    public boolean active;

    public FanAcStatusUpdate(MainActivity mainActivity, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final q4.e_2 d(Object active2, q4.e_2 continuation) {
        FanAcStatusUpdate fanAcStatusUpdate = new FanAcStatusUpdate(this.activity, continuation);
        fanAcStatusUpdate.active = ((Boolean) active2).booleanValue();
        return fanAcStatusUpdate;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((FanAcStatusUpdate) d(Boolean.valueOf(((Boolean) obj).booleanValue()), (q4.e_2) obj2)).l(o4.h_2.a);
    }

    @Override
    public final Object l(Object result) {
        r4.a_2 suspended = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(result);
        boolean on = this.active;
        MainActivity mainActivity = this.activity;
        View fanAcDot = mainActivity.fanAcDot;
        if (fanAcDot == null) {
            o2.h_2.g0("fanAcDot");
            throw null;
        }
        Drawable dot = fanAcDot.getBackground();
        int color = Color.parseColor(on ? "#00E676" : "#555566");
        // A GradientDrawable is recoloured in place so its shape, such as rounded corners, is
        // kept; any other background is replaced by a flat colour.
        if (dot instanceof GradientDrawable) {
            ((GradientDrawable) dot).setColor(color);
        } else {
            View fanAcDot2 = mainActivity.fanAcDot;
            if (fanAcDot2 == null) {
                o2.h_2.g0("fanAcDot");
                throw null;
            }
            fanAcDot2.setBackgroundColor(color);
        }
        TextView txtFanAcStatus = mainActivity.txtFanAcStatus;
        if (txtFanAcStatus == null) {
            o2.h_2.g0("txtFanAcStatus");
            throw null;
        }
        txtFanAcStatus.setText(on ? "FAN/AC ON" : "FAN/AC OFF");
        TextView txtFanAcStatus2 = mainActivity.txtFanAcStatus;
        if (txtFanAcStatus2 == null) {
            o2.h_2.g0("txtFanAcStatus");
            throw null;
        }
        // The label colour is set from the same value as the dot, so both always match the state.
        txtFanAcStatus2.setTextColor(color);
        return o4.h_2.a;
    }
}
