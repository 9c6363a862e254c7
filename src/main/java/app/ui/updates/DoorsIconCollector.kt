/*
 * Passes each doors-open value from the OBD service to the activity's updateDoorsIcon.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun doorsIconCollector(activity: MainActivity) {
        activity.obdService.doorsOpenFlow.collectLatest {
            activity.updateDoorsIcon(it)
        }
    }
