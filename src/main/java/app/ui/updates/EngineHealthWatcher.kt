package app.ui.updates

import com.norvomex.app.ui.MainActivity

private suspend fun EngineHealthWatcher(activity: MainActivity) {
    // Suspends for as long as the engine health flow keeps emitting.
    activity.obdService!!.engineHealthFlow.collect(QualityGaugeUpdater(activity))
}

/** Starts the watcher; MainActivity launches it with the other pieces. */
internal suspend fun engineHealthWatcher(activity: MainActivity) = EngineHealthWatcher(activity)
