package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.HorizontalGauge
import com.norvomex.app.ui.MainActivity
import v.q

/**
 * Passes the long-term trim straight to its gauge; a missing gauge view skips the update.
 */
suspend fun longFuelTrimCollector(activity: MainActivity) {
    activity.obdService.longFuelTrimFlow.q { trim ->
        activity.findViewById<HorizontalGauge>(R.id.gaugeLtft)?.setValue(trim)
    }
}
