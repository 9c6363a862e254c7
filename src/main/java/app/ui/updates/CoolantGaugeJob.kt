/*
 * Hands each coolant temperature reading to the activity's updateCoolantGauge.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity

suspend fun coolantGaugeJob(activity: MainActivity) {
    activity.obdService.coolantTempFlow.collect { coolant ->
        activity.updateCoolantGauge(coolant)
    }
}
