package app.ui.updates

import com.norvomex.app.ui.MainActivity

private suspend fun FuelLevelWatcher(activity: MainActivity) {
    // Suspends for as long as the fuel level flow keeps emitting.
    activity.obdService!!.fuelLevelPctFlow.collect(FuelLevelUpdate(activity))
}

/** Starts the watcher; MainActivity launches it with the other pieces. */
internal suspend fun fuelLevelWatcher(activity: MainActivity) = FuelLevelWatcher(activity)
