/*
 * Fans each speed reading out to the activity's speed consumers. It is stored first in
 * currentSpeedKmh so every call below uses the same value.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun speedCollector(activity: MainActivity) {
    activity.obdService.speedKmhFlow.collectLatest { speed ->
        activity.currentSpeedKmh = speed.toFloat()
        if (!activity.isOriginalVertical) activity.homeSpeedGauge.setValue(activity.currentSpeedKmh)
        activity.updateBlackfenseSpeed(activity.currentSpeedKmh)
        activity.mapSpeedBadge.setSpeed(activity.currentSpeedKmh.toInt())
        activity.navService.setSpeed(activity.currentSpeedKmh.toInt())
        // toInt().toFloat() truncates toward zero, so 57.9 becomes 57f, matching the whole km/h
        // given to the badge and nav service.
        activity.speedLimitCheck.checkSpeed(activity.currentSpeedKmh.toInt().toFloat())
    }
}
