/*
 * Starts route calculation from the current GPS position to a chosen place. It dismisses the
 * dialog, reads the current coordinates from the activity's location tracker and builds a label
 * from the place's title and subtitle. It then marks the navigation service as searching and
 * launches a RouteFetcher in that service's scope. Last, it recolours the nav button and shows a
 * toast.
 */
package app.ui.updates;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.obd.LocationTracker;
import app.obd.NavigationService;
import app.obd.PlaceResult;
import app.obd.RouteFetcher;
import com.norvomex.app.ui.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class RouteStartClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final MainActivity activity;
    public final PlaceResult destination;

    public RouteStartClickListener(AlertDialog alertDialog, MainActivity mainActivity, PlaceResult placeResult) {
        this.dialog = alertDialog;
        this.activity = mainActivity;
        this.destination = placeResult;
    }

    @Override
    public final void onClick(View view) {
        // The dialog closes first, so it is gone even when the GPS check below aborts.
        this.dialog.dismiss();
        MainActivity activity = this.activity;
        LocationTracker locationTracker = activity.gpsService;
        if (locationTracker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gpsService");
            throw null;
        }
        double lat = ((Number) locationTracker.latitude.getValue()).doubleValue();
        LocationTracker locationTracker2 = activity.gpsService;
        if (locationTracker2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gpsService");
            throw null;
        }
        double lng = ((Number) locationTracker2.longitude.getValue()).doubleValue();
        // A coordinate equal to exactly 0.0 counts as no fix yet: a waiting toast is shown and no
        // route is requested.
        if (lat == 0.0d || lng == 0.0d) {
            Toast.makeText(activity, "Aguardando GPS...", Toast.LENGTH_SHORT).show();
            return;
        }
        PlaceResult place = this.destination;
        String destName = place.title;
        // A non-empty subtitle is appended after " · ", so title "Centro" with subtitle "Sul"
        // gives "Centro · Sul"; an empty subtitle leaves the title alone.
        if (place.subtitle.length() > 0) {
            destName = destName + " · " + place.subtitle;
        }
        NavigationService navService = activity.navService;
        if (navService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navService");
            throw null;
        }
        double destLat = place.lat;
        double destLng = place.lng;
        Intrinsics.checkNotNullParameter(destName, "destName");
        // The searching state is set to TRUE before the launch, so it is already set when the
        // fetcher starts.
        navService.getSearchingState().setValue(Boolean.TRUE);
        // The arguments go in as current longitude, current latitude, destination longitude,
        // destination latitude, then the service and the label.
        RouteFetcher routeFetcher = new RouteFetcher(lng, lat, destLng, destLat, navService, destName, null);
        BuildersKt.launch(navService.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, routeFetcher);
        TextView btnNav = activity.btnNav;
        if (btnNav == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnNav");
            throw null;
        }
        btnNav.setTextColor(Color.parseColor("#00E5FF"));
        Toast.makeText(activity, "Calculando rota...", Toast.LENGTH_SHORT).show();
    }
}
