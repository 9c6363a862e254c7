/*
 * Runs as a coroutine body for each OBD connection state. It picks one status color from the
 * state, paints the status dot and the OBD button with it, and sets the button label. It then
 * compares the new state with the one stored on the activity. A change into CONNECTED, or from
 * CONNECTED into DISCONNECTED, starts an intro: the blackout overlay and logo fade in, both big
 * gauges play their intro, every mini gauge sweeps to its maximum, and a launched coroutine fades
 * the blackout out. The activity's connectionState and introRunning fields carry state between
 * calls.
 */
package app.ui.updates;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import com.norvomex.app.model.ObdConnectionState;
import com.norvomex.app.ui.GaugeView;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.MiniGaugeView;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ObdStatusUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the ObdConnectionState given to create; a null state would throw at ordinal() in
     * invokeSuspend.
     */
    public Object state;
    public final MainActivity activity;

    public ObdStatusUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        ObdStatusUpdate obdStatusUpdate = new ObdStatusUpdate(activity, continuation);
        obdStatusUpdate.state = value;
        return obdStatusUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        ObdConnectionState obdConnectionState = (ObdConnectionState) value;
        Continuation continuation = (Continuation) completion;
        return ((ObdStatusUpdate) create(obdConnectionState, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ObdConnectionState obdConnectionState = (ObdConnectionState) this.state;
        MainActivity mainActivity = activity;
        // Throws a NullPointerException here if activity is null, before any of its fields are
        // read.
        mainActivity.getClass();
        // The table maps each enum ordinal to a fixed case number from 1 to 5, so the switches do
        // not depend on the enum's declaration order; an ordinal with no entry reads 0 and goes to
        // the default branch.
        int[] switchMap = SwitchMaps.$SwitchMap$com$norvomex$app$model$ObdConnectionState;
        int statusColor;
        // CONNECTING and SCANNING share one color, while CONNECTED, ERROR and DISCONNECTED each
        // get their own; for example, CONNECTED is case 1 and takes the first color.
        switch (switchMap[obdConnectionState.ordinal()]) {
            case 1:
                statusColor = Color.parseColor("#00E676");
                break;
            case 2:
                statusColor = Color.parseColor("#FFD600");
                break;
            case 3:
                statusColor = Color.parseColor("#FFD600");
                break;
            case 4:
                statusColor = Color.parseColor("#FF1744");
                break;
            case 5:
                statusColor = Color.parseColor("#666688");
                break;
            default:
                // Reached only for an ordinal the table left at 0.
                throw new NoWhenBranchMatchedException();
        }
        View view = mainActivity.obdStatusDot;
        if (view != null) {
            Drawable background = view.getBackground();
            // A shape background keeps its outline and only its fill changes; any other background
            // is replaced by a flat color.
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(statusColor);
            } else {
                View view2 = mainActivity.obdStatusDot;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("obdStatusDot");
                    throw null;
                }
                view2.setBackgroundColor(statusColor);
            }
            TextView textView = mainActivity.btnObd;
            if (textView != null) {
                String label;
                // Only CONNECTED and CONNECTING get distinct labels; SCANNING, ERROR and
                // DISCONNECTED share the plain one.
                switch (switchMap[obdConnectionState.ordinal()]) {
                    case 1:
                        label = "\u26a1OBD2\u2713";
                        break;
                    case 2:
                        label = "\u26a1OBD2..";
                        break;
                    default:
                        label = "\u26a1 OBD2";
                        break;
                }
                textView.setText(label);
                TextView textView2 = mainActivity.btnObd;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnObd");
                    throw null;
                }
                textView2.setTextColor(statusColor);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("btnObd");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("obdStatusDot");
            throw null;
        }
        // The previous state is read before it is overwritten so the transition can be tested
        // below; the store happens on every call, even when no intro plays.
        ObdConnectionState obdConnectionState2 = mainActivity.connectionState;
        mainActivity.connectionState = obdConnectionState;
        // introRunning is set by either branch and never cleared here, so the intro sequence plays at
        // most once per activity.
        if (obdConnectionState2 != obdConnectionState && !mainActivity.introRunning) {
            // Matches any state entering CONNECTED, for example SCANNING to CONNECTED; a repeated
            // CONNECTED has already been excluded by the inequality test.
            if (obdConnectionState == ObdConnectionState.CONNECTED && obdConnectionState2 != ObdConnectionState.CONNECTED) {
                mainActivity.introRunning = true;
                ImageView imageView = mainActivity.ecuLogo;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ecuLogo");
                    throw null;
                }
                // The logo and overlay are made visible at alpha 0 before animating, so each fade
                // starts from transparent rather than from whatever alpha they last had.
                imageView.setVisibility(View.VISIBLE);
                imageView.setAlpha(0.0f);
                View view3 = mainActivity.blackoutOverlay;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("blackoutOverlay");
                    throw null;
                }
                view3.setVisibility(View.VISIBLE);
                View view4 = mainActivity.blackoutOverlay;
                if (view4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("blackoutOverlay");
                    throw null;
                }
                view4.setAlpha(0.0f);
                View view5 = mainActivity.blackoutOverlay;
                if (view5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("blackoutOverlay");
                    throw null;
                }
                // The overlay and logo fades run in parallel, each over 500 ms.
                view5.animate().alpha(1.0f).setDuration(500).start();
                ImageView imageView2 = mainActivity.ecuLogo;
                if (imageView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ecuLogo");
                    throw null;
                }
                imageView2.animate().alpha(1.0f).setDuration(500).start();
                GaugeView gaugeView = mainActivity.gaugeSpeed;
                if (gaugeView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gaugeSpeed");
                    throw null;
                }
                GaugeView.startIntroAnimation(gaugeView);
                GaugeView gaugeView2 = mainActivity.gaugeRpm;
                if (gaugeView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gaugeRpm");
                    throw null;
                }
                GaugeView.startIntroAnimation(gaugeView2);
                // Every mini gauge currently in the map is swept to its maximum as part of the
                // intro.
                for (Object miniGaugeView : mainActivity.miniGauges.values()) {
                    MiniGaugeView.animateToMax((MiniGaugeView) miniGaugeView);
                }
                // The fade-out is left to BlackoutFadeOutShort in the lifecycle scope, so this
                // body returns without waiting for it.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BlackoutFadeOutShort(mainActivity, null));
            } else if (obdConnectionState == ObdConnectionState.DISCONNECTED && obdConnectionState2 == ObdConnectionState.CONNECTED) {
                // Only a drop from CONNECTED straight to DISCONNECTED plays this variant, not
                // CONNECTED to ERROR. Here the gauges start before the overlay and logo fade in,
                // the reverse of the connect branch, and BlackoutFadeOutLong handles the fade-out.
                mainActivity.introRunning = true;
                GaugeView gaugeView3 = mainActivity.gaugeSpeed;
                if (gaugeView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gaugeSpeed");
                    throw null;
                }
                GaugeView.startIntroAnimation(gaugeView3);
                GaugeView gaugeView4 = mainActivity.gaugeRpm;
                if (gaugeView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gaugeRpm");
                    throw null;
                }
                GaugeView.startIntroAnimation(gaugeView4);
                for (Object miniGaugeView : mainActivity.miniGauges.values()) {
                    MiniGaugeView.animateToMax((MiniGaugeView) miniGaugeView);
                }
                ImageView imageView3 = mainActivity.ecuLogo;
                if (imageView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ecuLogo");
                    throw null;
                }
                imageView3.setVisibility(View.VISIBLE);
                ImageView imageView4 = mainActivity.ecuLogo;
                if (imageView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ecuLogo");
                    throw null;
                }
                imageView4.setAlpha(0.0f);
                View view6 = mainActivity.blackoutOverlay;
                if (view6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("blackoutOverlay");
                    throw null;
                }
                view6.setVisibility(View.VISIBLE);
                View view7 = mainActivity.blackoutOverlay;
                if (view7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("blackoutOverlay");
                    throw null;
                }
                view7.setAlpha(0.0f);
                View view8 = mainActivity.blackoutOverlay;
                if (view8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("blackoutOverlay");
                    throw null;
                }
                view8.animate().alpha(1.0f).setDuration(500).start();
                ImageView imageView5 = mainActivity.ecuLogo;
                if (imageView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ecuLogo");
                    throw null;
                }
                imageView5.animate().alpha(1.0f).setDuration(500).start();
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BlackoutFadeOutLong(mainActivity, null));
            }
        }
        return Unit.INSTANCE;
    }
}
