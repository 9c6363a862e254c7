/*
 * Calls updateFanAcStatus each time fuelTrimWarningFlow emits.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity

suspend fun fanAcStatusJob(activity: MainActivity) {
    activity.obdService.fuelTrimWarningFlow.collect { warning ->
        activity.updateFanAcStatus()
    }
}
