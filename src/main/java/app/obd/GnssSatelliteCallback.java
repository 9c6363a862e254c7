/*
 * GNSS status callback that reports to the location tracker how many satellites the current fix
 * uses.
 */
package app.obd;

import android.location.GnssStatus;
import kotlin.jvm.internal.Intrinsics;

public final class GnssSatelliteCallback extends GnssStatus.Callback {
    public final LocationTracker state;

    public GnssSatelliteCallback(LocationTracker locationTracker) {
        this.state = locationTracker;
    }

    @Override
    public final void onSatelliteStatusChanged(GnssStatus status) {
        Intrinsics.checkNotNullParameter(status, "status");
        int count = 0;
        int satelliteCount = status.getSatelliteCount();
        // Counts only satellites used in the fix, not all visible ones: 12 reported with 7 used
        // publishes 7.
        for (int index = 0; index < satelliteCount; index++) {
            if (status.usedInFix(index)) {
                count++;
            }
        }
        this.state.satelliteCountState.setValue(count);
    }
}
