/*
 * Turns the service's engine-temperature labels into steps 0 to 3 and shows each step on the
 * engine-temperature-state gauge.
 */
package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.HorizontalGauge
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

suspend fun engineTempStatusCollector(activity: MainActivity) {
    // map runs before collectLatest, so the gauge only receives the step. Labels match exactly and
    // case-sensitively, and unknown ones give 0; for example, "NORMAL" arrives as 2f.
    activity.obdService.engineTempStatusFlow.map(::engineTempStep).collectLatest { status ->
        activity.findViewById<HorizontalGauge>(R.id.gaugeEngineTempState)?.setValue(status.toFloat())
    }
}

/** The service's temperature label as the 0..3 step of the ENGINE_TEMP_STATE gauges. */
internal fun engineTempStep(label: String) = when (label) {
    "AQUECENDO" -> 1
    "NORMAL" -> 2
    "QUENTE" -> 3
    else -> 0
}
