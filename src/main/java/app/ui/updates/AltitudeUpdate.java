/*
 * Pushes each altitude value from a flow into the map page held in the activity's WebView. A
 * collector built with the one-argument constructor has invoke called once per value. invoke uses
 * create to make a fresh instance holding that value as a double, then runs invokeSuspend on it,
 * which calls the page's updateAltitude function. Nothing is sent until the activity reports the
 * map as loaded, and a zero altitude is skipped.
 */
package app.ui.updates;

import android.webkit.WebView;

import com.norvomex.app.ui.MainActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class AltitudeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set only by create on the per-value copy; on the collector instance itself it stays 0.0.
     */
    public double altitude;
    public final MainActivity activity;

    /** The piece as a collector of its flow, with no continuation of its own yet. */
    public AltitudeUpdate(MainActivity mainActivity) {
        this(mainActivity, null);
    }

    public AltitudeUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // Widens any Number to double before create, so an Integer 120 reaches the page as
        // "updateAltitude(120.0)".
        return ((AltitudeUpdate) create(Double.valueOf(((Number) value).doubleValue()), (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        AltitudeUpdate altitudeUpdate = new AltitudeUpdate(this.activity, continuation);
        altitudeUpdate.altitude = ((Number) value).doubleValue();
        return altitudeUpdate;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        double alt = this.altitude;
        MainActivity mainActivity = this.activity;
        // A value of exactly 0.0 is dropped, so the map keeps the last nonzero altitude. Before
        // the map is loaded the call is skipped, not queued.
        if (mainActivity.mapLoaded && alt != 0.0) {
            WebView webView = mainActivity.mapWebView;
            // If mapLoaded is true but the WebView was never set, this throws instead of skipping
            // the value.
            if (webView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mapWebView");
                throw null;
            }
            webView.evaluateJavascript("updateAltitude(" + alt + ")", null);
        }
        return Unit.INSTANCE;
    }
}
