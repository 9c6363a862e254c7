/*
 * Sends each o2VoltageFlow value to updateLambdaGauge, skipped while gaugeManager is null.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun o2VoltageCollector(activity: MainActivity) {
        activity.obdService.o2VoltageFlow.collectLatest { voltage ->
            activity.gaugeManager?.updateLambdaGauge(voltage)
        }
    }
