/*
 * Shows navPanel while the nav service's searching flow is true and hides it otherwise, setting
 * visibility on the UI thread.
 */
package app.ui.updates

import android.view.View
import android.widget.TextView

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun navRouteCollector(activity: MainActivity, navPanel: TextView) {
        activity.navService.searching.collectLatest { searching ->
            activity.runOnUiThread {
                navPanel.visibility = if (searching) View.VISIBLE else View.GONE
            }
        }
    }
