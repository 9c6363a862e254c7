/*
 * Shows an on/off flag as a coloured dot plus a "FAN/AC ON" or "FAN/AC OFF" label. create unboxes
 * the Boolean into active on a fresh instance. invokeSuspend picks one of two colours from that
 * flag and applies it to both the dot and the label text, so in each update they share one colour.
 */
package app.ui.updates;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.norvomex.app.ui.MainActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class FanAcStatusUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    /**
     * Set only by create, from the Boolean argument; invoke rejects a non-Boolean value with
     * ClassCastException.
     */
    public boolean active;

    public FanAcStatusUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object active2, Continuation continuation) {
        FanAcStatusUpdate fanAcStatusUpdate = new FanAcStatusUpdate(this.activity, continuation);
        fanAcStatusUpdate.active = ((Boolean) active2).booleanValue();
        return fanAcStatusUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((FanAcStatusUpdate) create(Boolean.valueOf(((Boolean) value).booleanValue()), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        boolean on = this.active;
        MainActivity mainActivity = this.activity;
        View fanAcDot = mainActivity.fanAcDot;
        // A null view field throws UninitializedPropertyAccessException, so this update must run
        // only after the activity has assigned fanAcDot and txtFanAcStatus.
        if (fanAcDot == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fanAcDot");
            throw null;
        }
        Drawable dot = fanAcDot.getBackground();
        // The colour is parsed once here and reused for both the dot and the label.
        int color = Color.parseColor(on ? "#00E676" : "#555566");
        // A GradientDrawable background is recoloured in place and keeps its shape. Any other
        // background, including none, since null fails instanceof, is replaced by a flat colour.
        if (dot instanceof GradientDrawable) {
            ((GradientDrawable) dot).setColor(color);
        } else {
            View fanAcDot2 = mainActivity.fanAcDot;
            if (fanAcDot2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fanAcDot");
                throw null;
            }
            fanAcDot2.setBackgroundColor(color);
        }
        TextView txtFanAcStatus = mainActivity.txtFanAcStatus;
        if (txtFanAcStatus == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtFanAcStatus");
            throw null;
        }
        txtFanAcStatus.setText(on ? "FAN/AC ON" : "FAN/AC OFF");
        TextView txtFanAcStatus2 = mainActivity.txtFanAcStatus;
        if (txtFanAcStatus2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtFanAcStatus");
            throw null;
        }
        // The text colour is applied after the text, from the same colour chosen above.
        txtFanAcStatus2.setTextColor(color);
        return Unit.INSTANCE;
    }
}
