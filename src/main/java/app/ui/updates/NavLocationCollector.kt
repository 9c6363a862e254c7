/*
 * Feeds each navigation location to the gauge manager's compass update, skipped while gaugeManager
 * is null.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun navLocationCollector(activity: MainActivity) {
        activity.navService.location.collectLatest { location ->
            activity.gaugeManager?.updateCompassFromLocation(location)
        }
    }
