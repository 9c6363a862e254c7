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

/**
 * Holds GPS-derived values as observable states, each with a read-only flow view, plus the fused
 * location client and request.
 */
public final class LocationTracker {
    public LocationStateHolder stateHolder;
    public GnssSatelliteCallback satelliteCallback;
    public boolean tracking;
    public Location lastLocation;
    public final Context context;
    public final j5.k_2 speedState;
    public final j5.h_2 speedFlow;
    public final j5.k_2 accuracyState;
    public final j5.k_2 altitudeState;
    public final j5.h_2 altitudeFlow;
    public final j5.k_2 latitudeState;
    public final j5.h_2 latitudeFlow;
    public final j5.k_2 longitudeState;
    public final j5.h_2 longitudeFlow;
    public final j5.k_2 headingState;
    public final j5.h_2 headingFlow;
    public final j5.k_2 verticalAccState;
    public final j5.h_2 verticalAccFlow;
    public final j5.k_2 satelliteCountState;
    public final j5.h_2 satelliteCountFlow;
    public final j5.k_2 fixState;
    public final j5.h_2 fixFlow;
    public final j5.k_2 avgSpeedState;
    public final j5.h_2 avgSpeedFlow;
    public final j5.k_2 maxSpeedState;
    public final j5.h_2 maxSpeedFlow;
    public final j5.k_2 distanceState;
    public final j5.h_2 distanceFlow;
    public final j5.k_2 startTimeState;
    public final j5.h_2 startTimeFlow;
    public final FusedLocationProviderClient locationClient;
    public final p4.i_2 locationState;
    public final ArrayList satelliteList;
    public final LocationRequest locationRequest;

    public LocationTracker(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Every state starts at zero or false until the first fix.
        this.context = context;
        Float zeroFloat = 0.0f;
        this.speedState = j5.l_2.a(zeroFloat);
        this.speedFlow = new j5.h_2(this.speedState);
        this.accuracyState = j5.l_2.a(zeroFloat);
        Double zeroDouble = 0.0d;
        this.altitudeState = j5.l_2.a(zeroDouble);
        this.altitudeFlow = new j5.h_2(this.altitudeState);
        this.latitudeState = j5.l_2.a(zeroDouble);
        this.latitudeFlow = new j5.h_2(this.latitudeState);
        this.longitudeState = j5.l_2.a(zeroDouble);
        this.longitudeFlow = new j5.h_2(this.longitudeState);
        this.headingState = j5.l_2.a(zeroFloat);
        this.headingFlow = new j5.h_2(this.headingState);
        this.verticalAccState = j5.l_2.a(zeroFloat);
        this.verticalAccFlow = new j5.h_2(this.verticalAccState);
        this.satelliteCountState = j5.l_2.a(0);
        this.satelliteCountFlow = new j5.h_2(this.satelliteCountState);
        this.fixState = j5.l_2.a(Boolean.FALSE);
        this.fixFlow = new j5.h_2(this.fixState);
        this.avgSpeedState = j5.l_2.a(zeroFloat);
        this.avgSpeedFlow = new j5.h_2(this.avgSpeedState);
        this.maxSpeedState = j5.l_2.a(zeroFloat);
        this.maxSpeedFlow = new j5.h_2(this.maxSpeedState);
        this.distanceState = j5.l_2.a(zeroFloat);
        this.distanceFlow = new j5.h_2(this.distanceState);
        this.startTimeState = j5.l_2.a(0L);
        this.startTimeFlow = new j5.h_2(this.startTimeState);
        this.locationClient = LocationServices.getFusedLocationProviderClient(context);
        this.locationState = new p4.i_2();
        this.satelliteList = new ArrayList();
        // Fails if the 500 ms interval were negative.
        CoroutineDelays.checkArgumentWithMessage("intervalMillis must be greater than or equal to 0", 500L >= 0L);
        // The fastest interval is the smaller of 250 and 500, so 250 ms.
        long fastInterval = 250L == -1L ? 500L : Math.min(250L, 500L);
        long maxDelay = Math.max(0L, 500L);
        // -1 means unset, so the maximum age falls back to the 500 ms interval.
        long maxAge = -1L == -1L ? 500L : -1L;
        WorkSource workSource = new WorkSource(null);
        // Priority 100 is high accuracy; 500 ms interval, no duration or update cap, and a 0.5 m
        // minimum distance.
        this.locationRequest = new LocationRequest.Builder(100, 500L).setMinUpdateIntervalMillis(fastInterval).setMinUpdateDistanceMeters(0.5f).build();
        this.accuracyFlow = new j5.h_2(this.accuracyState);
        this.latitude = this.latitudeFlow;
        this.longitude = this.longitudeFlow;
    }

    /** The latest fix, null until one arrives; readers also take latitude and longitude as flows. */
    public final j5.k_2<Location> locationUpdates = j5.l_2.a(null);
    public final j5.h_2<Location> locationFlow = new j5.h_2<>(this.locationUpdates);
    public final j5.h_2 accuracyFlow;
    public final j5.h_2 latitude;
    public final j5.h_2 longitude;

    public final j5.h_2 getSatelliteFlow() {
        return this.satelliteCountFlow;
    }

    public final j5.h_2 getBearingFlow() {
        return this.headingFlow;
    }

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

    public final float getDistanceM() {
        return ((Number) this.distanceState.getValue()).floatValue();
    }

    public final int getSatellites() {
        return ((Number) this.satelliteCountState.getValue()).intValue();
    }

    /** Asks the fused client for fixes and the location manager for satellite status; a second call does nothing. */
    public final void start() {
        if (this.tracking) {
            return;
        }
        this.tracking = true;
        this.stateHolder = new LocationStateHolder(this);
        this.satelliteCallback = new GnssSatelliteCallback(this);
        this.locationClient.requestLocationUpdates(this.locationRequest, this.stateHolder, Looper.getMainLooper());
        LocationManager manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        manager.registerGnssStatusCallback(this.satelliteCallback, new Handler(Looper.getMainLooper()));
    }

    public final void stop() {
        if (!this.tracking) {
            return;
        }
        this.tracking = false;
        this.locationClient.removeLocationUpdates(this.stateHolder);
        ((LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE)).unregisterGnssStatusCallback(this.satelliteCallback);
    }

    /**
     * Publishes one fix: speed in km/h, position, heading, altitude and accuracy, and the trip
     * figures (distance from the previous fix, average of the fix speeds since reset, maximum). The
     * trip clock starts at the first fix. A null fix is published as is, for readers to restart GPS.
     */
    public final void onLocation(Location location) {
        if (location == null) {
            this.locationUpdates.c(null);
            return;
        }
        float speedKmh = location.getSpeed() * 3.6f;
        this.speedState.c(speedKmh);
        this.accuracyState.c(location.getAccuracy());
        this.verticalAccState.c(location.getVerticalAccuracyMeters());
        this.altitudeState.c(location.getAltitude());
        this.latitudeState.c(location.getLatitude());
        this.longitudeState.c(location.getLongitude());
        this.headingState.c(location.getBearing());
        this.fixState.c(Boolean.TRUE);
        if (getFixTime() == 0L) {
            this.startTimeState.c(System.currentTimeMillis());
        }
        if (this.lastLocation != null) {
            this.distanceState.c(getDistanceM() + this.lastLocation.distanceTo(location));
        }
        this.lastLocation = location;
        // The speeds of the fixes since the last reset, for the average.
        this.satelliteList.add(speedKmh);
        float sum = 0.0f;
        for (Object sample : this.satelliteList) {
            sum += (Float) sample;
        }
        this.avgSpeedState.c(sum / this.satelliteList.size());
        if (speedKmh > getMaxSpeedKmh()) {
            this.maxSpeedState.c(speedKmh);
        }
        this.locationUpdates.c(location);
    }

    /**
     * Starts a new trip: it clears distance and speed stats, drops the last location and stamps
     * the start time now.
     */
    public final void reset() {
        // With no previous location, the next fix adds no distance.
        this.lastLocation = null;
        this.distanceState.c(Float.valueOf(0.0f));
        this.avgSpeedState.c(Float.valueOf(0.0f));
        this.maxSpeedState.c(Float.valueOf(0.0f));
        this.satelliteList.clear();
        this.startTimeState.c(Long.valueOf(System.currentTimeMillis()));
    }
}
