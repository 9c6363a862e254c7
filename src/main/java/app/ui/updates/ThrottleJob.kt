/*
 * Passes each throttle percentage to the activity's updateThrottle.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity

suspend fun throttleJob(activity: MainActivity) {
    activity.obdService.throttlePctFlow.collect { throttle ->
        activity.updateThrottle(throttle)
    }
}
