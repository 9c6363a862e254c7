package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.HorizontalGauge
import com.norvomex.app.ui.MainActivity
import v.q

/**
 * The integer status is shown on its gauge as a float.
 */
suspend fun engineTempStatusCollector(activity: MainActivity) {
    activity.obdService.engineTempStatusFlow.q { status ->
        activity.findViewById<HorizontalGauge>(R.id.gaugeEngineTempState)?.setValue(status.toFloat())
    }
}
