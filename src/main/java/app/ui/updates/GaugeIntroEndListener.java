/*
 * Runs when a gauge intro animation ends. In mode 0 it sets the gauge's targetValue to 0 and
 * invokes the optional callback; in any other mode it starts an 800 ms decelerating sweep from the
 * gauge's maximum down to 0 and hands that sweep a mode-0 listener, so the callback runs only once
 * the gauge has swept back down.
 */
package app.ui.updates;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.norvomex.app.ui.GaugeView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class GaugeIntroEndListener extends AnimatorListenerAdapter {
    public static final int MODE_ZERO = 0;
    public final int mode;
    public final GaugeView gauge;
    public final Function0 callback;

    public GaugeIntroEndListener(GaugeView gaugeView, Function0 animationCallback, int mode) {
        this.mode = mode;
        this.gauge = gaugeView;
        this.callback = animationCallback;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        GaugeView gaugeView = this.gauge;
        Function0 animationCallback = this.callback;
        switch (this.mode) {
            case 0:
                // Throws NullPointerException when the animator passed in is null.
                Intrinsics.checkNotNullParameter(animator, "animation");
                gaugeView.targetValue = 0.0f;
                if (animationCallback != null) {
                    animationCallback.invoke();
                }
                return;
            default:
                // sweep back from the maximum to zero
                Intrinsics.checkNotNullParameter(animator, "animation");
                ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{gaugeView.getMaxValue(), 0.0f});
                ofFloat.setDuration(800);
                ofFloat.setInterpolator(new DecelerateInterpolator());
                ofFloat.addUpdateListener(new GaugeAnimationListener(gaugeView, 2));
                // Chaining a mode-0 listener makes the downward sweep end by zeroing targetValue
                // and running the same callback.
                ofFloat.addListener(new GaugeIntroEndListener(gaugeView, animationCallback, 0));
                ofFloat.start();
                gaugeView.introAnimator = ofFloat;
                return;
        }
    }
}
