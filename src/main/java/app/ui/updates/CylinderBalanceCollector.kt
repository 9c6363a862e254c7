/*
 * Forwards each cylinder-balance value unchanged to the gauge with id gaugeKnock, skipping it when
 * that view is absent.
 */
package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.HorizontalGauge
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun cylinderBalanceCollector(activity: MainActivity) {
    activity.obdService.cylinderBalanceFlow.collectLatest { cb ->
        activity.findViewById<HorizontalGauge>(R.id.gaugeKnock)?.setValue(cb)
    }
}
