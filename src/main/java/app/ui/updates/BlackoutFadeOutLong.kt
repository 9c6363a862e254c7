/*
 * Ends the intro. After a 1.8 s pause it fades the blackout overlay and ECU logo over 800 ms,
 * hides the bottom panels and clears introRunning.
 */
package app.ui.updates

import android.view.View
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.delay

suspend fun blackoutFadeOutLong(activity: MainActivity) {
    delay(1800L)
    // GONE is set in the end action, so the view keeps drawing until alpha reaches 0.
    activity.blackoutOverlay.animate().alpha(0f).setDuration(800L)
        .withEndAction { activity.blackoutOverlay.visibility = View.GONE }.start()
    activity.ecuLogo.animate().alpha(0f).setDuration(800L)
        .withEndAction { activity.ecuLogo.visibility = View.GONE }.start()
    // This runs as soon as both fades start, without waiting for them to finish.
    activity.setBottomPanelsVisible(false)
    activity.introRunning = false
}

/** The fade as the launch block ObdStatusUpdate starts. */
class BlackoutFadeOutLong(private val activity: MainActivity, completion: kotlin.coroutines.Continuation<*>?) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * This lets the fade be passed as a CoroutineScope block. The scope and the completion are not
     * used.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = blackoutFadeOutLong(activity)
}
