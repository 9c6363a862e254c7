/*
 * Derives a gear guess and a shift bar fill from each pair of RPM and speed values, then writes
 * them to the activity's shift views and HUD. invoke passes the pair unchanged to create, which
 * stores it in a new instance, and invokeSuspend does the work. The gear comes from the
 * RPM-per-speed ratio, and the fill from where the RPM sits between the activity's
 * shiftTorqueStart and shiftTorqueCut. One color chosen from the fill tints the bar and the gear
 * and RPM texts. The gear and RPM texts and the HUD RPM are always written, but the bar, the
 * colors and the HUD gear need the bar's parent to be a View.
 */
package app.ui.updates;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.norvomex.app.ui.MainActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.ranges.RangesKt;

public final class ShiftIndicatorUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Must be a kotlin.Pair of Numbers, with the RPM first and the speed second; anything else
     * fails with ClassCastException in invokeSuspend.
     */
    public Object input;
    public final MainActivity activity;

    public ShiftIndicatorUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((ShiftIndicatorUpdate) create(value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        ShiftIndicatorUpdate shiftIndicatorUpdate = new ShiftIndicatorUpdate(this.activity, continuation);
        shiftIndicatorUpdate.input = value;
        return shiftIndicatorUpdate;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int parseColor;
        ResultKt.throwOnFailure(result);
        Pair values = (Pair) this.input;
        int rpm = ((Number) values.getFirst()).intValue();
        int speed = ((Number) values.getSecond()).intValue();
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        String str = "(N)";
        float fill = 0.0f;
        // Below 100 RPM, or below a speed of 3, the gear shows "(N)", the fill stays 0 and the
        // color is #00E676. This guard also keeps the speed from being zero in the division below.
        if (rpm < 100 || speed < 3) {
            parseColor = Color.parseColor("#00E676");
        } else {
            // Gear is estimated from the rpm per speed ratio
            float ratio = (float) rpm / speed;
            // For example, 3000 RPM at speed 40 gives 75.0, which is not above 75, so the gear is
            // "(3)"; 3000 at speed 30 gives 100.0 and "(2)".
            if (ratio > 120.0f) {
                str = "(1)";
            } else if (ratio > 75.0f) {
                str = "(2)";
            } else if (ratio > 50.0f) {
                str = "(3)";
            } else if (ratio > 37.0f) {
                str = "(4)";
            } else if (ratio > 28.0f) {
                str = "(5)";
            } else {
                str = "(6)";
            }
            int start = mainActivity.shiftTorqueStart;
            // The fill is where the RPM sits between start and cut, clamped to 0..1. For example,
            // start 2000, cut 4000 and rpm 3600 give 1600 / 2000 = 0.8.
            fill = RangesKt.coerceIn((float) (rpm - start) / (mainActivity.shiftTorqueCut - start), 0.0f, 1.0f);
            // 0.9 and up uses #FF1744, 0.75 up to 0.9 uses #FF6D00, 0.5 up to 0.75 uses #FFD600,
            // and below 0.5 uses #00E676. The 0.8 example above takes #FF6D00.
            parseColor = fill >= 0.9f ? Color.parseColor("#FF1744") : fill >= 0.75f ? Color.parseColor("#FF6D00") : fill >= 0.5f ? Color.parseColor("#FFD600") : Color.parseColor("#00E676");
        }
        TextView textView = mainActivity.txtGear;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtGear");
            throw null;
        }
        textView.setText(str);
        TextView textView2 = mainActivity.txtShiftRpm;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtShiftRpm");
            throw null;
        }
        // The RPM text is written even when the bar's parent is missing, unlike the colors below.
        textView2.setText(rpm + " RPM");
        View view = mainActivity.shiftBarFill;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("shiftBarFill");
            throw null;
        }
        ViewParent parent = view.getParent();
        View view2 = parent instanceof View ? (View) parent : null;
        if (view2 != null) {
            int width = view2.getWidth();
            // A parent not yet measured, with width 0, leaves the fill width as it was. Otherwise,
            // width 250 and fill 0.8 give 200 px.
            if (width > 0) {
                View view3 = mainActivity.shiftBarFill;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("shiftBarFill");
                    throw null;
                }
                ViewGroup.LayoutParams layoutParams = view3.getLayoutParams();
                layoutParams.width = (int) (width * fill);
                View view4 = mainActivity.shiftBarFill;
                if (view4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("shiftBarFill");
                    throw null;
                }
                view4.setLayoutParams(layoutParams);
            }
            View view5 = mainActivity.shiftBarFill;
            if (view5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("shiftBarFill");
                throw null;
            }
            Drawable background = view5.getBackground();
            // An existing GradientDrawable is recolored in place. Any other background is replaced
            // by a new one with 4 dp corners scaled by display density, so later values take the
            // first path.
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(parseColor);
            } else {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(parseColor);
                gradientDrawable.setCornerRadius(4.0f * mainActivity.getResources().getDisplayMetrics().density);
                View view6 = mainActivity.shiftBarFill;
                if (view6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("shiftBarFill");
                    throw null;
                }
                view6.setBackground(gradientDrawable);
            }
            TextView textView3 = mainActivity.txtGear;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtGear");
                throw null;
            }
            textView3.setTextColor(parseColor);
            TextView textView4 = mainActivity.txtShiftRpm;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtShiftRpm");
                throw null;
            }
            textView4.setTextColor(parseColor);
            TextView textView5 = mainActivity.hudGear;
            if (textView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hudGear");
                throw null;
            }
            textView5.setText(str);
            TextView textView6 = mainActivity.hudGear;
            if (textView6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hudGear");
                throw null;
            }
            textView6.setTextColor(parseColor);
        }
        // The HUD RPM is set whatever the parent check found, while the HUD gear above is set only
        // inside that check.
        TextView textView7 = mainActivity.hudRpm;
        if (textView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hudRpm");
            throw null;
        }
        textView7.setText(rpm + " RPM");
        return Unit.INSTANCE;
    }
}
