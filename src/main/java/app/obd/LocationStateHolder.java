package app.obd;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

/**
 * Wraps a LocationTracker reference.
 */
public final class LocationStateHolder extends LocationCallback {
    public final LocationTracker state;

    public LocationStateHolder(LocationTracker locationTracker) {
        this.state = locationTracker;
    }

    /** The fused client's fixes, handed to the tracker (the newest of each batch). */
    @Override
    public final void onLocationResult(LocationResult result) {
        this.state.onLocation(result.getLastLocation());
    }
}
