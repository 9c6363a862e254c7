/*
 * Passes each reverse gear flag from the OBD service to updateReverseIcon.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun reverseIconCollector(activity: MainActivity) {
        activity.obdService.reverseGearFlow.collectLatest {
            activity.updateReverseIcon(it)
        }
    }
