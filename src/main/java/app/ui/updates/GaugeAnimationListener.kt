/*
 * Drives a GaugeView from a ValueAnimator. On each frame, the animated value becomes the gauge's
 * displayValue, and invalidate schedules a redraw that uses it.
 */
package app.ui.updates

import android.animation.ValueAnimator
import com.norvomex.app.ui.GaugeView

/**
 * type only selects a branch in onAnimationUpdate, and every branch updates the gauge the same
 * way.
 */
class GaugeAnimationListener(
            private val gauge: GaugeView, private val type: Int
        ) : ValueAnimator.AnimatorUpdateListener {

            override fun onAnimationUpdate(animator: ValueAnimator) {
                // The cast requires a float animator, such as ValueAnimator.ofFloat; other value
                // types throw ClassCastException.
                val value = animator.animatedValue as Float

                when (type) {
                    0 -> {
                        gauge.displayValue = value
                        gauge.invalidate()
                    }
                    1 -> {
                        gauge.displayValue = value
                        gauge.invalidate()
                    }
                    else -> {
                        gauge.displayValue = value
                        gauge.invalidate()
                    }
                }
            }
        }
