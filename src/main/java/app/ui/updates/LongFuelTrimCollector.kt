/*
 * Forwards each long-term fuel trim value unchanged to the LTFT gauge, dropping it when that view
 * isn't found.
 */
package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.HorizontalGauge
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun longFuelTrimCollector(activity: MainActivity) {
    activity.obdService.longFuelTrimFlow.collectLatest { trim ->
        activity.findViewById<HorizontalGauge>(R.id.gaugeLtft)?.setValue(trim)
    }
}
