package app.ui.updates

import android.view.View
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.delay

/**
 * Waits 1500 ms, then fades over 500 ms; leaves panels and introRunning unchanged.
 */
suspend fun blackoutFadeOutMedium(activity: MainActivity) {
    delay(1500L)
    activity.blackoutOverlay.animate().alpha(0f).setDuration(500L)
        .withEndAction { activity.blackoutOverlay.visibility = View.GONE }.start()
    activity.ecuLogo.animate().alpha(0f).setDuration(500L)
        .withEndAction { activity.ecuLogo.visibility = View.GONE }.start()
}
