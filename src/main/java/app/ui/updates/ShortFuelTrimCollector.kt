/*
 * Forwards each short-term fuel trim value unchanged to the gauge with id gaugeFuelTrim, skipping
 * it if absent.
 */
package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.HorizontalGauge
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun shortFuelTrimCollector(activity: MainActivity) {
    activity.obdService.shortFuelTrimFlow.collectLatest { trim ->
        activity.findViewById<HorizontalGauge>(R.id.gaugeFuelTrim)?.setValue(trim)
    }
}
