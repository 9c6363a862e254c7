package app.ui.updates

import android.view.View

/** A view change posted to the UI thread; kind 3 shows the view (true) or takes it out of the layout (false). */
class ViewUpdateRunnable(private val kind: Int, private val view: View, private val flag: Boolean) : Runnable {
    override fun run() {
        // Kinds other than 3 do nothing.
        when (kind) {
            // GONE rather than INVISIBLE, so a hidden view frees its layout space.
            3 -> view.visibility = if (flag) View.VISIBLE else View.GONE
        }
    }
}
