/*
 * Collects chargingOkFlow's latest values for as long as the calling coroutine runs.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun chargingOkCollector(activity: MainActivity) {
        activity.obdService.chargingOkFlow.collectLatest { ok ->
        }
    }
