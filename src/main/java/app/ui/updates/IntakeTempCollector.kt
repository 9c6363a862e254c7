/*
 * Sends each intake temperature to two places: the home temperature gauge's showcase value and the
 * intake-temperature gauge.
 */
package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.HorizontalGauge
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun intakeTempCollector(activity: MainActivity) {
    activity.obdService.intakeTempFlow.collectLatest { temp ->
        activity.homeTempGauge.showcaseValue = temp.toFloat()
        // This is skipped if the view isn't found.
        activity.findViewById<HorizontalGauge>(R.id.gaugeIntakeTemp)?.setValue(temp.toFloat())
    }
}
