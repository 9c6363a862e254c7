/*
 * On each animation frame, whatever the mode, copies the animator's current float into the
 * MiniGaugeView's animatedValue and invalidates it to redraw.
 */
package app.ui.updates

import android.animation.ValueAnimator
import com.norvomex.app.ui.MiniGaugeView

class MiniGaugeAnimationListener(
    private val gauge: MiniGaugeView,
    private val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> {
                // The cast needs a float animator; other value types throw ClassCastException.
                gauge.animatedValue = animator.animatedValue as Float
                gauge.invalidate()
            }
            1 -> {
                gauge.animatedValue = animator.animatedValue as Float
                gauge.invalidate()
            }
            else -> {
                gauge.animatedValue = animator.animatedValue as Float
                gauge.invalidate()
            }
        }
    }
}
