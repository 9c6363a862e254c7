package app.ui.updates

import com.norvomex.app.ui.MainActivity

private suspend fun TorqueWatcher(activity: MainActivity) {
    // Suspends for as long as the torque flow keeps emitting.
    activity.obdService!!.engineTorqueFlow.collect(TorqueGaugeUpdate(activity))
}

/** Starts the watcher; MainActivity launches it with the other pieces. */
internal suspend fun torqueWatcher(activity: MainActivity) = TorqueWatcher(activity)
