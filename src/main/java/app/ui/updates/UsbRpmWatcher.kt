/*
 * Collects USB RPM values into RpmGaugeUpdate2; a null usbService throws.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity

internal suspend fun usbRpmWatcher(activity: MainActivity) {
    activity.usbService!!.rpmFlow.collect(RpmGaugeUpdate2(activity))
}
