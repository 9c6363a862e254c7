/*
 * Hands each fuelLevelPctFlow value to FuelLevelUpdate; a null obdService throws.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity

internal suspend fun fuelLevelWatcher(activity: MainActivity) {
    activity.obdService!!.fuelLevelPctFlow.collect(FuelLevelUpdate(activity))
}
