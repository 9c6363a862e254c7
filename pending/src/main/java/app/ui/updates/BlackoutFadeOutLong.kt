package app.ui.updates

import android.view.View
import com.norvomex.app.ui.MainActivity
import v.r

/**
 * Same as the short fade but over 800 ms, and it hides the bottom panels.
 */
suspend fun blackoutFadeOutLong(activity: MainActivity) {
    r(1800L)
    activity.blackoutOverlay.animate().alpha(0f).setDuration(800L)
        .withEndAction { activity.blackoutOverlay.visibility = View.GONE }.start()
    activity.ecuLogo.animate().alpha(0f).setDuration(800L)
        .withEndAction { activity.ecuLogo.visibility = View.GONE }.start()
    activity.setBottomPanelsVisible(false)
    activity.fanAcOn = false
}
