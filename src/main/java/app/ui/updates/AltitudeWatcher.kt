package app.ui.updates

import com.norvomex.app.ui.MainActivity

private suspend fun AltitudeWatcher(activity: MainActivity) {
    // Suspends for as long as the altitude flow keeps emitting.
    activity.gpsService!!.altitudeFlow.collect(AltitudeUpdate(activity))
}

/** Starts the watcher; MainActivity launches it with the other pieces. */
internal suspend fun altitudeWatcher(activity: MainActivity) = AltitudeWatcher(activity)
