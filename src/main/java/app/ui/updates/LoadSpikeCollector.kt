/*
 * Sends each load spike value to the gauge manager's updateAcGauge, skipped while gaugeManager is
 * null.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun loadSpikeCollector(activity: MainActivity) {
        activity.obdService.loadSpikeFlow.collectLatest { saturation ->
            activity.gaugeManager?.updateAcGauge(saturation)
        }
    }
