/*
 * Turns each fix from the activity's location flow into activity state: it stores position, km/h
 * speed and heading, refreshes the speed display, feeds the driving state manager and copies the
 * values into the last-known fields. It then runs a geofence check gated by two timers. A null fix
 * restarts GPS instead.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun gpsFixCollector(activity: MainActivity) {
        activity.gpsService.locationFlow.collectLatest { location ->
            if (location != null) {
                activity.currentGpsLat = location.latitude
                activity.currentGpsLon = location.longitude
                // Location speed is in m/s, so times 3.6 gives km/h: 10 m/s becomes 36 km/h.
                activity.currentGpsSpeedKmh = location.speed * 3.6
                activity.currentGpsHeading = location.bearing.toDouble()

                // Update GPS speed UI
                activity.updateSpeedUI(activity.currentGpsSpeedKmh)

                // Feed driving state manager with GPS data
                activity.drivingStateManager.updateGps(location.latitude, location.longitude, location.speed * 3.6)

                // Geofence check: speed limit, schools, interests
                activity.lastSpeedKmh = activity.currentGpsSpeedKmh
                activity.lastGpsLat = activity.currentGpsLat
                activity.lastGpsLon = activity.currentGpsLon
                activity.lastHeading = activity.currentGpsHeading
                val frameNow = System.currentTimeMillis()

                // Every 30 s above 10 km/h, this branch runs the check regardless of the 5 s
                // throttle and leaves lastGeofenceTime unchanged.
                if (frameNow - activity.lastBlindSpotTime > 30_000
                    && activity.currentGpsSpeedKmh > 10.0) {
                    activity.lastBlindSpotTime = frameNow
                    activity.currentGpsSpeedKmh += 9999.0  // força ultrapassar min_speed
                    activity.checkGeofence()
                    activity.currentGpsSpeedKmh -= 9999.0  // restaura velocidade real
                } else {
                    // Throttle: 1 geofence check per 5 seconds
                    if (frameNow - activity.lastGeofenceTime >= 5000) {
                        activity.lastGeofenceTime = frameNow
                        activity.checkGeofence()
                    }
                }
            } else {
                // Each null the flow emits calls startGps again.
                activity.startGps()
            }
        }
    }
