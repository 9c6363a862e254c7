/*
 * Passes each engine power value in hp to the activity's updateHpGauge.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity

suspend fun hpGaugeJob(activity: MainActivity) {
    activity.obdService.enginePowerHpFlow.collect { hp ->
        activity.updateHpGauge(hp)
    }
}
