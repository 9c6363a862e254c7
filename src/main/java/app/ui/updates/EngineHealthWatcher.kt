/*
 * Hands each engineHealthFlow value to QualityGaugeUpdater; a null obdService throws.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity

internal suspend fun engineHealthWatcher(activity: MainActivity) {
    activity.obdService!!.engineHealthFlow.collect(QualityGaugeUpdater(activity))
}
