/*
 * Hands each GPS altitudeFlow value to AltitudeUpdate; a null gpsService throws.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity

internal suspend fun altitudeWatcher(activity: MainActivity) {
    activity.gpsService!!.altitudeFlow.collect(AltitudeUpdate(activity))
}
