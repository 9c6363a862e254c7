// What CoroutineDelays.loadFragmentAnimation reads of a fragment and answers (androidx.fragment keeps
// its own versions package-private).
package app.fragment

import android.animation.Animator
import android.view.ViewGroup
import android.view.animation.Animation

/** An animation or an animator loaded for a fragment. */
class FragmentAnimationHolder private constructor(@JvmField val animation: Animation?, @JvmField val animator: Animator?) {
    /**
     * Each constructor fills exactly one of the two fields, so a holder never carries both an
     * animation and an animator.
     */
    constructor(animation: Animation) : this(animation, null)
    constructor(animator: Animator) : this(null, animator)
}

/** A fragment's root view (its view group) and its pending animations. */
class FragmentRecord(@JvmField var rootView: ViewGroup?) {
    class AnimationInfo {
        var enterAnim = 0
        var exitAnim = 0
        var popEnterAnim = 0
        var popExitAnim = 0
        var nextTransition = 0
    }

    @JvmField
    var animationInfo: AnimationInfo? = null

    fun setAnimations(enter: Int, exit: Int, popEnter: Int, popExit: Int) {
        // With no info yet and all four ids zero, nothing is allocated; once info exists, zeros
        // overwrite the stored ids.
        if (animationInfo == null && enter == 0 && exit == 0 && popEnter == 0 && popExit == 0) return
        val info = animationInfo ?: AnimationInfo().also { animationInfo = it }
        info.enterAnim = enter
        info.exitAnim = exit
        info.popEnterAnim = popEnter
        info.popExitAnim = popExit
    }
}
