/*
 * Tracks the device position and trip statistics and exposes each as a state flow. start registers
 * a fused-location callback and a GNSS status callback on the main looper. Their callbacks feed
 * onLocation and the satellite count, which update the mutable flows behind the read-only flows
 * and getters. Trip figures (distance, average and maximum speed, start time) build up across
 * fixes until reset clears them. start and stop are guarded by the tracking flag, so repeated
 * calls do nothing, and stop is needed to release both callbacks.
 */
package app.obd;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.WorkSource;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import app.util.CoroutineDelays;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class LocationTracker {
    public LocationStateHolder stateHolder;
    public GnssSatelliteCallback satelliteCallback;
    /**
     * Guards start and stop; it is true between a start and the next stop.
     */
    public boolean tracking;
    /**
     * Previous fix used for the distance step; it is null before the first fix and after reset.
     */
    public Location lastLocation;
    public final Context context;
    public final MutableStateFlow speedState;
    public final StateFlow speedFlow;
    public final MutableStateFlow accuracyState;
    public final MutableStateFlow altitudeState;
    public final StateFlow altitudeFlow;
    public final MutableStateFlow latitudeState;
    public final StateFlow latitudeFlow;
    public final MutableStateFlow longitudeState;
    public final StateFlow longitudeFlow;
    public final MutableStateFlow headingState;
    public final StateFlow headingFlow;
    public final MutableStateFlow verticalAccState;
    public final StateFlow verticalAccFlow;
    public final MutableStateFlow satelliteCountState;
    public final StateFlow satelliteCountFlow;
    public final MutableStateFlow fixState;
    public final StateFlow fixFlow;
    public final MutableStateFlow avgSpeedState;
    public final StateFlow avgSpeedFlow;
    public final MutableStateFlow maxSpeedState;
    public final StateFlow maxSpeedFlow;
    public final MutableStateFlow distanceState;
    public final StateFlow distanceFlow;
    public final MutableStateFlow startTimeState;
    public final StateFlow startTimeFlow;
    public final FusedLocationProviderClient locationClient;
    public final kotlin.collections.ArrayDeque locationState;
    /**
     * Holds the Float km/h speed of each fix since the last reset; onLocation averages all of it
     * on every fix, and reset empties it.
     */
    public final ArrayList satelliteList;
    public final LocationRequest locationRequest;

    /**
     * Every flow starts at zero, false or null, so readers see zeros until the first fix arrives.
     */
    public LocationTracker(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        Float zeroFloat = 0.0f;
        this.speedState = StateFlowKt.MutableStateFlow(zeroFloat);
        this.speedFlow = FlowKt.asStateFlow(this.speedState);
        this.accuracyState = StateFlowKt.MutableStateFlow(zeroFloat);
        Double zeroDouble = 0.0d;
        this.altitudeState = StateFlowKt.MutableStateFlow(zeroDouble);
        this.altitudeFlow = FlowKt.asStateFlow(this.altitudeState);
        this.latitudeState = StateFlowKt.MutableStateFlow(zeroDouble);
        this.latitudeFlow = FlowKt.asStateFlow(this.latitudeState);
        this.longitudeState = StateFlowKt.MutableStateFlow(zeroDouble);
        this.longitudeFlow = FlowKt.asStateFlow(this.longitudeState);
        this.headingState = StateFlowKt.MutableStateFlow(zeroFloat);
        this.headingFlow = FlowKt.asStateFlow(this.headingState);
        this.verticalAccState = StateFlowKt.MutableStateFlow(zeroFloat);
        this.verticalAccFlow = FlowKt.asStateFlow(this.verticalAccState);
        this.satelliteCountState = StateFlowKt.MutableStateFlow(0);
        this.satelliteCountFlow = FlowKt.asStateFlow(this.satelliteCountState);
        this.fixState = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.fixFlow = FlowKt.asStateFlow(this.fixState);
        this.avgSpeedState = StateFlowKt.MutableStateFlow(zeroFloat);
        this.avgSpeedFlow = FlowKt.asStateFlow(this.avgSpeedState);
        this.maxSpeedState = StateFlowKt.MutableStateFlow(zeroFloat);
        this.maxSpeedFlow = FlowKt.asStateFlow(this.maxSpeedState);
        this.distanceState = StateFlowKt.MutableStateFlow(zeroFloat);
        this.distanceFlow = FlowKt.asStateFlow(this.distanceState);
        this.startTimeState = StateFlowKt.MutableStateFlow(0L);
        this.startTimeFlow = FlowKt.asStateFlow(this.startTimeState);
        this.locationClient = LocationServices.getFusedLocationProviderClient(context);
        this.locationState = new kotlin.collections.ArrayDeque();
        this.satelliteList = new ArrayList();
        CoroutineDelays.checkArgumentWithMessage("intervalMillis must be greater than or equal to 0", 500L >= 0L);
        // 250 is not -1, so this is min(250, 500) = 250 ms.
        long fastInterval = 250L == -1L ? 500L : Math.min(250L, 500L);
        long maxDelay = Math.max(0L, 500L);
        long maxAge = -1L == -1L ? 500L : -1L;
        WorkSource workSource = new WorkSource(null);
        // Requests priority 100 every 500 ms, accepting updates no closer than 250 ms apart and
        // only after 0.5 m of movement.
        this.locationRequest = new LocationRequest.Builder(100, 500L).setMinUpdateIntervalMillis(fastInterval).setMinUpdateDistanceMeters(0.5f).build();
        this.accuracyFlow = FlowKt.asStateFlow(this.accuracyState);
        this.latitude = this.latitudeFlow;
        this.longitude = this.longitudeFlow;
    }

    /** The latest fix, null until one arrives; readers also take latitude and longitude as flows. */
    public final MutableStateFlow<Location> locationUpdates = StateFlowKt.MutableStateFlow(null);
    /**
     * Field initializers run before the constructor body, so locationUpdates is already set when
     * this line wraps it.
     */
    public final StateFlow<Location> locationFlow = FlowKt.asStateFlow(this.locationUpdates);
    public final StateFlow accuracyFlow;
    public final StateFlow latitude;
    public final StateFlow longitude;

    public final StateFlow getSatelliteFlow() {
        return this.satelliteCountFlow;
    }

    public final StateFlow getBearingFlow() {
        return this.headingFlow;
    }

    /**
     * 0 means no fix has arrived since construction; reset sets the current time here instead.
     */
    public final long getFixTime() {
        return ((Number) this.startTimeState.getValue()).longValue();
    }

    public final float getSpeedKmh() {
        return ((Number) this.speedState.getValue()).floatValue();
    }

    public final float getAvgSpeedKmh() {
        return ((Number) this.avgSpeedState.getValue()).floatValue();
    }

    public final float getMaxSpeedKmh() {
        return ((Number) this.maxSpeedState.getValue()).floatValue();
    }

    /**
     * Sum of straight-line distances between consecutive fixes since reset, in metres.
     */
    public final float getDistanceM() {
        return ((Number) this.distanceState.getValue()).floatValue();
    }

    public final int getSatellites() {
        return ((Number) this.satelliteCountState.getValue()).intValue();
    }

    /** Asks the fused client for fixes and the location manager for satellite status; a second call does nothing. */
    public final void start() {
        // The callbacks are created fresh below, so stop must remove these exact instances.
        if (this.tracking) {
            return;
        }
        this.tracking = true;
        this.stateHolder = new LocationStateHolder(this);
        this.satelliteCallback = new GnssSatelliteCallback(this);
        // Callbacks run on the main looper, so onLocation and the satellite count update on the
        // main thread.
        this.locationClient.requestLocationUpdates(this.locationRequest, this.stateHolder, Looper.getMainLooper());
        LocationManager manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        manager.registerGnssStatusCallback(this.satelliteCallback, new Handler(Looper.getMainLooper()));
    }

    public final void stop() {
        // Before any start, stateHolder and satelliteCallback are null; this guard keeps them from
        // being passed to the remove calls.
        if (!this.tracking) {
            return;
        }
        this.tracking = false;
        // Only the client and manager registrations are removed; the flows keep their last values.
        this.locationClient.removeLocationUpdates(this.stateHolder);
        ((LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE)).unregisterGnssStatusCallback(this.satelliteCallback);
    }

    /**
     * Publishes one fix: speed in km/h, position, heading, altitude and accuracy, and the trip
     * figures (distance from the previous fix, average of the fix speeds since reset, maximum). The
     * trip clock starts at the first fix. A null fix is published as is, for readers to restart GPS.
     */
    public final void onLocation(Location location) {
        // A null fix only sets locationUpdates; speed, position and trip figures keep their
        // previous values.
        if (location == null) {
            this.locationUpdates.setValue(null);
            return;
        }
        // Converts m/s to km/h: 10 m/s becomes 36 km/h.
        float speedKmh = location.getSpeed() * 3.6f;
        this.speedState.setValue(speedKmh);
        this.accuracyState.setValue(location.getAccuracy());
        this.verticalAccState.setValue(location.getVerticalAccuracyMeters());
        this.altitudeState.setValue(location.getAltitude());
        this.latitudeState.setValue(location.getLatitude());
        this.longitudeState.setValue(location.getLongitude());
        this.headingState.setValue(location.getBearing());
        this.fixState.setValue(Boolean.TRUE);
        // Starts the trip clock only while it is still 0; after reset it already holds the reset
        // time, so the next fix leaves it alone.
        if (getFixTime() == 0L) {
            this.startTimeState.setValue(System.currentTimeMillis());
        }
        // The first fix after construction or reset adds no distance, since there is no previous
        // fix to measure from.
        if (this.lastLocation != null) {
            this.distanceState.setValue(getDistanceM() + this.lastLocation.distanceTo(location));
        }
        this.lastLocation = location;
        // The speeds of the fixes since the last reset, for the average.
        this.satelliteList.add(speedKmh);
        // The average is recomputed over every stored speed on each fix: speeds 36 and 72 give 54.
        float sum = 0.0f;
        for (Object sample : this.satelliteList) {
            sum += (Float) sample;
        }
        this.avgSpeedState.setValue(sum / this.satelliteList.size());
        // Strictly greater, so an equal speed leaves the maximum unchanged.
        if (speedKmh > getMaxSpeedKmh()) {
            this.maxSpeedState.setValue(speedKmh);
        }
        // Set last, so a reader woken by this fix sees the other flows already updated.
        this.locationUpdates.setValue(location);
    }

    /**
     * Clears the trip figures without stopping tracking; speed, position and the fix flag keep
     * their values, and the trip clock restarts at now.
     */
    public final void reset() {
        this.lastLocation = null;
        this.distanceState.setValue(Float.valueOf(0.0f));
        this.avgSpeedState.setValue(Float.valueOf(0.0f));
        this.maxSpeedState.setValue(Float.valueOf(0.0f));
        this.satelliteList.clear();
        this.startTimeState.setValue(Long.valueOf(System.currentTimeMillis()));
    }
}
