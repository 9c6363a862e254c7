/*
 * Passes each odometer reading in km to the activity's updateOdometer.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity

suspend fun odometerJob(activity: MainActivity) {
    activity.obdService.odometerKmFlow.collect { spare ->
        activity.updateOdometer(spare)
    }
}
