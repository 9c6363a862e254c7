/*
 * Hands each manifoldKpaFlow value to MapGaugeUpdate; a null obdService throws.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity

internal suspend fun manifoldPressureWatcher(activity: MainActivity) {
    activity.obdService!!.manifoldKpaFlow.collect(MapGaugeUpdate(activity))
}
