/*
 * Sets consInstGauge to each instant consumption reading from the OBD service.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun instantConsumptionCollector(activity: MainActivity) {
        activity.obdService.instantConsumptionFlow.collectLatest {
            activity.binding.gauges.consInstGauge.setValue(it)
        }
    }
