package app.ui.updates

import com.norvomex.app.ui.MainActivity

private suspend fun UsbRpmWatcher(activity: MainActivity) {
    // Suspends for as long as the USB RPM flow keeps emitting.
    activity.usbService!!.rpmFlow.collect(UsbRpmGaugeUpdate(activity))
}

/** Starts the watcher; MainActivity launches it with the other pieces. */
internal suspend fun usbRpmWatcher(activity: MainActivity) = UsbRpmWatcher(activity)
