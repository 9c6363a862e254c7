/*
 * Shows each fuel level percentage in the activity's fuel text and fuel bar. The collector built
 * with the one-argument constructor receives values through invoke, which widens them to float and
 * has create make a per-value copy. invokeSuspend then writes the text, sizes the bar fill to its
 * share of the parent's width and colors the text by level. Negative levels are ignored, which
 * leaves the previous display in place.
 */
package app.ui.updates;

import android.graphics.Color;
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
import kotlin.ranges.RangesKt;

public final class FuelLevelUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public float fuelLevel;
    public final MainActivity activity;

    /** The piece as a collector of its flow, with no continuation of its own yet. */
    public FuelLevelUpdate(MainActivity mainActivity) {
        this(mainActivity, null);
    }

    public FuelLevelUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((FuelLevelUpdate) create(Float.valueOf(((Number) value).floatValue()), (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        FuelLevelUpdate fuelLevelUpdate = new FuelLevelUpdate(this.activity, continuation);
        fuelLevelUpdate.fuelLevel = ((Number) value).floatValue();
        return fuelLevelUpdate;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float level = this.fuelLevel;
        if (level >= 0.0f) {
            MainActivity mainActivity = this.activity;
            TextView textView = mainActivity.txtFuelLevel;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtFuelLevel");
                throw null;
            }
            // The cast truncates toward zero, so 42.9 shows as "42%".
            textView.setText(((int) level) + "%");
            View view = mainActivity.fuelBarFill;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fuelBarFill");
                throw null;
            }
            ViewParent parent = view.getParent();
            // Without a View parent, neither the bar width nor the text color is updated, although
            // the text has already been set.
            View view2 = parent instanceof View ? (View) parent : null;
            if (view2 != null) {
                int width = view2.getWidth();
                // A parent of width 0, not yet laid out, keeps the old fill width, but the color
                // still changes.
                if (width > 0) {
                    View view3 = mainActivity.fuelBarFill;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fuelBarFill");
                        throw null;
                    }
                    ViewGroup.LayoutParams layoutParams = view3.getLayoutParams();
                    // Levels over 100 are clamped to a full bar. For example, level 40 in a 300 px
                    // parent gives 0.4 * 300 = 120 px.
                    layoutParams.width = (int) (RangesKt.coerceIn(level / 100.0f, 0.0f, 1.0f) * width);
                    View view4 = mainActivity.fuelBarFill;
                    if (view4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fuelBarFill");
                        throw null;
                    }
                    // Setting the params again requests a new layout pass; changing the object
                    // from getLayoutParams alone would not.
                    view4.setLayoutParams(layoutParams);
                }
                // Below 15 uses #FF1744, 15 up to under 30 uses #FFD600, and 30 or more uses
                // #00E676. For example, 29.9 takes the middle color.
                int color = level < 15.0f ? Color.parseColor("#FF1744") : level < 30.0f ? Color.parseColor("#FFD600") : Color.parseColor("#00E676");
                TextView textView2 = mainActivity.txtFuelLevel;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtFuelLevel");
                    throw null;
                }
                textView2.setTextColor(color);
            }
        }
        return Unit.INSTANCE;
    }
}
