/*
 * Ends the intro with a shorter fade. After 1.8 s it fades the overlay and ECU logo over 500 ms,
 * shows the bottom panels and clears introRunning.
 */
package app.ui.updates

import android.view.View
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.delay

suspend fun blackoutFadeOutShort(activity: MainActivity) {
    delay(1800L)
    activity.blackoutOverlay.animate().alpha(0f).setDuration(500L)
        .withEndAction { activity.blackoutOverlay.visibility = View.GONE }.start()
    activity.ecuLogo.animate().alpha(0f).setDuration(500L)
        .withEndAction { activity.ecuLogo.visibility = View.GONE }.start()
    // This runs right after both fades are started, not when they end.
    activity.setBottomPanelsVisible(true)
    activity.introRunning = false
}

/** The fade as the launch block ObdStatusUpdate starts. */
class BlackoutFadeOutShort(private val activity: MainActivity, completion: kotlin.coroutines.Continuation<*>?) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * This lets the fade be passed as a CoroutineScope block. The scope and the completion go
     * unused.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = blackoutFadeOutShort(activity)
}
