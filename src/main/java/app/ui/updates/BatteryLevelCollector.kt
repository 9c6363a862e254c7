/*
 * Mirrors each battery percentage from the service onto the battery-health gauge as a float,
 * dropping it when that view is not found.
 */
package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.HorizontalGauge
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun batteryLevelCollector(activity: MainActivity) {
    activity.obdService.batteryLevelPctFlow.collectLatest { level ->
        activity.findViewById<HorizontalGauge>(R.id.gaugeBatteryHealth)?.setValue(level.toFloat())
    }
}
