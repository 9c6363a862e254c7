package app.ui.updates

import com.norvomex.app.ui.MainActivity

suspend fun obdQueryJob(activity: MainActivity) {
    // Suspends while collecting and passes every emitted value to the odometer.
    activity.obdService.spareIntFlow.collect { spare ->
        activity.updateOdometer(spare)
    }
}
