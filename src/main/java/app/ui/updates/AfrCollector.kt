/*
 * Feeds each air-fuel value from the service flow into the AFR gauge.
 */
package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.HorizontalGauge
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun afrCollector(activity: MainActivity) {
    // Readings of zero or below show showcaseAfr instead.
    activity.obdService.afrFlow.collectLatest { afr ->
        activity.findViewById<HorizontalGauge>(R.id.gaugeAfr)?.setValue(if (afr > 0) afr else activity.showcaseAfr)
    }
}
