package app.obd;

import android.content.Context;
import android.location.Location;
import android.os.WorkSource;
import com.google.android.gms.location.LocationRequest;
import java.util.ArrayList;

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
    public final l3.b_2 locationClient;
    public final p4.i_2 locationState;
    public final ArrayList satelliteList;
    public final LocationRequest locationRequest;

    public LocationTracker(Context context) {
        o2.h_2.l(context, "context");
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
        int gmsConstant = m3.a_2.a;
        a3.a_2 api = a3.b_2.a;
        a3.e_2 options = a3.e_2.b;
        f.c_2 clientKey = l3.b_2.i;
        this.locationClient = new l3.b_2(context, clientKey, api, options);
        this.locationState = new p4.i_2();
        this.satelliteList = new ArrayList();
        // Fails if the 500 ms interval were negative.
        o2.h_2.d("intervalMillis must be greater than or equal to 0", 500L >= 0L);
        // The fastest interval is the smaller of 250 and 500, so 250 ms.
        long fastInterval = 250L == -1L ? 500L : Math.min(250L, 500L);
        long maxDelay = Math.max(0L, 500L);
        // -1 means unset, so the maximum age falls back to the 500 ms interval.
        long maxAge = -1L == -1L ? 500L : -1L;
        WorkSource workSource = new WorkSource(null);
        // Priority 100 is high accuracy; 500 ms interval, no duration or update cap, and a 0.5 m
        // minimum distance.
        this.locationRequest = new LocationRequest(100, 500L, fastInterval, maxDelay, Long.MAX_VALUE, Long.MAX_VALUE, Integer.MAX_VALUE, 0.5f, false, maxAge, 0, 0, false, workSource, null);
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
