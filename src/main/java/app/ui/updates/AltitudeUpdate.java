package app.ui.updates;

import android.webkit.WebView;

import com.norvomex.app.ui.MainActivity;

/**
 * Sends altitude values to the map page inside the WebView.
 */
public final class AltitudeUpdate extends s4.g_2 implements y4.p_2 {
    public double altitude;
    public final MainActivity activity;

    /** The piece as a collector of its flow, with no continuation of its own yet. */
    public AltitudeUpdate(MainActivity mainActivity) {
        this(mainActivity, null);
    }

    public AltitudeUpdate(MainActivity mainActivity, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object h(Object obj, Object continuation) {
        return ((AltitudeUpdate) d(Double.valueOf(((Number) obj).doubleValue()), (q4.e_2) continuation)).l(o4.h_2.a);
    }

    @Override
    public final q4.e_2 d(Object obj, q4.e_2 continuation) {
        AltitudeUpdate altitudeUpdate = new AltitudeUpdate(this.activity, continuation);
        altitudeUpdate.altitude = ((Number) obj).doubleValue();
        return altitudeUpdate;
    }

    @Override
    public final Object l(Object obj) {
        r4.a_2 coroutineSingletons = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(obj);
        double alt = this.altitude;
        MainActivity mainActivity = this.activity;
        // Updates are sent only while DVR recording is on. An altitude of exactly 0.0 is treated
        // as no reading and skipped.
        if (mainActivity.dvrRecording && alt != 0.0) {
            WebView webView = mainActivity.mapWebView;
            if (webView == null) {
                o2.h_2.g0("mapWebView");
                throw null;
            }
            // The double is written into the script with Java's formatting, for example
            // updateAltitude(512.3).
            webView.evaluateJavascript("updateAltitude(" + alt + ")", null);
        }
        return o4.h_2.a;
    }
}
