/*
 * Shows GPS speed in km/h on movementGauge while the driving state reports moving, and 0
 * otherwise.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun movementGaugeCollector(activity: MainActivity) {
        activity.drivingStateManager.drivingStateFlow.collectLatest { state ->
            activity.binding.gaugeOverlay.movementGauge.setValue(
                if (state.isMoving) state.gpsSpeedKmh else 0.0
            )
        }
    }
