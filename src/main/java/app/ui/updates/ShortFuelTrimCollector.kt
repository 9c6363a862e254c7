package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.HorizontalGauge
import com.norvomex.app.ui.MainActivity
import v.q

/**
 * Passes the short-term trim straight to its gauge; a missing gauge view skips the update.
 */
suspend fun shortFuelTrimCollector(activity: MainActivity) {
    activity.obdService.shortFuelTrimFlow.q { trim ->
        activity.findViewById<HorizontalGauge>(R.id.gaugeFuelTrim)?.setValue(trim)
    }
}
