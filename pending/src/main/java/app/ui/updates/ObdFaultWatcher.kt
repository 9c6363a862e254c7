package app.ui.updates

import com.norvomex.app.ui.MainActivity

private suspend fun ObdFaultWatcher(activity: MainActivity) {
    // Suspends for as long as the torque flow keeps emitting.
    activity.obdService!!.engineTorqueFlow.collect(TorqueGaugeUpdate(activity))
}
