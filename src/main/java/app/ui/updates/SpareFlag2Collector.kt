package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.HorizontalGauge
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

/**
 * The integer flag value is shown on the lights gauge as a float.
 */
suspend fun spareFlag2Collector(activity: MainActivity) {
    activity.obdService.spareFlag2Flow.collectLatest { lights ->
        activity.findViewById<HorizontalGauge>(R.id.gaugeLights)?.setValue(lights.toFloat())
    }
}
