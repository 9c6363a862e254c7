/*
 * Sends each RPM reading to updateRpmGauge, skipped while gaugeManager is null.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun rpmCollector(activity: MainActivity) {
        activity.obdService.rpmFlow.collectLatest { rpm ->
            activity.gaugeManager?.updateRpmGauge(rpm)
        }
    }
