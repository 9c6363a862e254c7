package app.ui.updates

import com.norvomex.app.ui.MainActivity

private suspend fun ManifoldPressureWatcher(activity: MainActivity) {
    // Suspends for as long as the manifold pressure flow keeps emitting.
    activity.obdService!!.manifoldKpaFlow.collect(MapGaugeUpdate(activity))
}

/** Starts the watcher; MainActivity launches it with the other pieces. */
internal suspend fun manifoldPressureWatcher(activity: MainActivity) = ManifoldPressureWatcher(activity)
