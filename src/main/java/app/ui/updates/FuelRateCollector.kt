/*
 * Sends each fuel rate to the gauge manager's injection gauge, skipped while gaugeManager is null.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun fuelRateCollector(activity: MainActivity) {
        activity.obdService.fuelRateFlow.collectLatest { rate ->
            activity.gaugeManager?.updateInjectionGauge(rate)
        }
    }
