package app.ui.updates

import com.norvomex.app.ui.MainActivity

private suspend fun UsbStateWatcher(activity: MainActivity) {
    // Suspends for as long as the USB RPM flow keeps emitting.
    activity.usbService!!.rpmFlow.collect(RpmGaugeUpdate2(activity))
}

/** Starts the watcher; MainActivity launches it with the other pieces. */
internal suspend fun usbStateWatcher(activity: MainActivity) = UsbStateWatcher(activity)
