/*
 * Shows the lights-on flag on gaugeLights as 1 or 0, looked up per value and skipped when absent.
 */
package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.HorizontalGauge
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun lightsGaugeCollector(activity: MainActivity) {
    activity.obdService.lightsOnFlow.collectLatest { lights ->
        activity.findViewById<HorizontalGauge>(R.id.gaugeLights)?.setValue(lights.toFloat())
    }
}
