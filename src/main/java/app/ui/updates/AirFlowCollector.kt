/*
 * Sets the mafGauge to each airflow reading the OBD service publishes while the caller's coroutine
 * runs.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun airFlowCollector(activity: MainActivity) {
        activity.obdService.airFlowGsFlow.collectLatest {
            activity.binding.gauges.mafGauge.setValue(it)
        }
    }
