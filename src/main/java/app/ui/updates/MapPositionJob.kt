/*
 * Calls updateMapPosition whenever any of the six combined GPS flows emits, but only after every
 * one of them has emitted at least once.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.combine

suspend fun mapPositionJob(activity: MainActivity) {
    val gpsService = activity.gpsService
    combine(
        gpsService.locationFlow,
        gpsService.speedFlow,
        gpsService.satelliteFlow,
        gpsService.bearingFlow,
        gpsService.accuracyFlow,
        gpsService.altitudeFlow,
    ) { values ->
        values.joinToString("|")
    }.collect {
        activity.updateMapPosition()
    }
}
