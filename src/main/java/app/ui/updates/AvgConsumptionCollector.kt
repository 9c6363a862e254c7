/*
 * Sets the consAvgGauge to each average km per litre value from the OBD service.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun avgConsumptionCollector(activity: MainActivity) {
        activity.obdService.avgKmPerLiterFlow.collectLatest {
            activity.binding.gauges.consAvgGauge.setValue(it)
        }
    }
