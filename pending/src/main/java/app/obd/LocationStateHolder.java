package app.obd;

/**
 * Wraps a LocationTracker reference.
 */
public final class LocationStateHolder {
    public final LocationTracker state;

    public LocationStateHolder(LocationTracker locationTracker) {
        this.state = locationTracker;
    }
}
