/*
 * Hands each engineTorqueFlow value to TorqueGaugeUpdate; a null obdService throws.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity

internal suspend fun torqueWatcher(activity: MainActivity) {
    activity.obdService!!.engineTorqueFlow.collect(TorqueGaugeUpdate(activity))
}
