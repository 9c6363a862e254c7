/*
 * Collects the latest o2Sensor2Flow values from the OBD service while the caller runs.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun o2Sensor2Collector(activity: MainActivity) {
        activity.obdService.o2Sensor2Flow.collectLatest { hasError ->
        }
    }
