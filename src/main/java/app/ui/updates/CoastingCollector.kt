/*
 * Shows the service's coasting flag on the fuel-cut gauge: 1 while coasting and 0 otherwise.
 */
package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.HorizontalGauge
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun coastingCollector(activity: MainActivity) {
    activity.obdService.coastingFlow.collectLatest { coasting ->
        activity.findViewById<HorizontalGauge>(R.id.gaugeFuelCut)?.setValue(if (coasting) 1f else 0f)
    }
}
