package app.ui.updates

import android.view.View
import com.norvomex.app.ui.MainActivity

/**
 * A task the main screen posts on its looper; kind 1 ends a clip's render 1200 ms after
 * DVR_RENDER_COMPLETE, undoing what DeviceEventReceiver did on DVR_RENDER_STARTED: the overlay goes,
 * the preview, watermark and REC dot (which DashboardRefreshTask blinks) come back, the preview
 * takes its place again, and the DVR and SAVE buttons are enabled and undimmed.
 */
class MainActivityTask(val activity: MainActivity, val kind: Int) : Runnable {
    override fun run() {
        // Any kind other than 1 does nothing.
        when (kind) {
            1 -> with(activity) {
                renderingOverlay.visibility = View.GONE
                dashcamPreviewView.visibility = View.VISIBLE
                dashcamWatermarkText.visibility = View.VISIBLE
                // INVISIBLE keeps the dot's layout space, so the blink can show it without
                // shifting the bar.
                dashcamRecDot.visibility = View.INVISIBLE
                applyDashcamPosition()
                for (button in listOf(btnSaveDashcam, btnToggleDashcam)) {
                    // Full alpha undoes the dimming applied while rendering.
                    button.isEnabled = true
                    button.alpha = 1f
                }
            }
        }
    }
}
