package com.norvomex.app.ui

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Whether the car moves, from the GPS fixes GpsFixCollector feeds it; the movement gauge reads it. */
class DrivingStateManager {
    data class DrivingState(val isMoving: Boolean = false, val gpsSpeedKmh: Double = 0.0, val latitude: Double = 0.0, val longitude: Double = 0.0)

    private val state = MutableStateFlow(DrivingState())
    val drivingStateFlow: StateFlow<DrivingState> = state.asStateFlow()

    /** Below 3 km/h (the shift indicator's standstill) the car counts as stopped, which hides GPS drift. */
    fun updateGps(latitude: Double, longitude: Double, speedKmh: Double) {
        /**
         * Each call replaces the whole state, so collectors never see a position from one fix with
         * the speed of another. Example: 2.9 km/h is stopped, 3.0 km/h is moving.
         */
        state.value = DrivingState(speedKmh >= 3.0, speedKmh, latitude, longitude)
    }
}
