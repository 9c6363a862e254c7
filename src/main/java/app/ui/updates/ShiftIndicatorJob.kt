/*
 * Calls updateShiftIndicator with the latest RPM and speed each time either changes, starting once
 * both have emitted.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.combine

suspend fun shiftIndicatorJob(activity: MainActivity) {
    val obdService = activity.obdService
    combine(obdService.rpmFlow, obdService.speedKmhFlow) { rpm, speed -> rpm to speed }.collect { (rpm, speed) ->
        activity.updateShiftIndicator(rpm, speed)
    }
}
