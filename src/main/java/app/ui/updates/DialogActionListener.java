/*
 * Handles a click in one of the activity's dialogs, choosing the action from the actionId fixed at
 * construction rather than from the clicked button. Id 0 resets the location tracker, 1 stops
 * navigation and restores the nav button, 2 opens the navigation dialog, and 3 launches a
 * ClearDtcsJob coroutine. Any other id toggles spoken navigation, saves the choice and reports it
 * in a toast. Each branch reads late-initialised fields of the activity and throws an
 * uninitialized-property exception if the one it needs is still null.
 */
package app.ui.updates;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import app.obd.LocationTracker;
import app.obd.NavigationService;
import androidx.lifecycle.LifecycleOwnerKt;
import com.norvomex.app.ui.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; every value outside 0 to 3 falls through to the voice toggle.
     */
    public final int actionId;
    public final MainActivity activity;

    public DialogActionListener(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored, so the listener does the same thing whichever dialog
        // button it is attached to.
        int action = this.actionId;
        MainActivity mainActivity = this.activity;
        switch (action) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                LocationTracker locationTracker = mainActivity.gpsService;
                if (locationTracker != null) {
                    // The reset runs before the toast, so the confirmation appears only if reset
                    // returns without throwing.
                    locationTracker.reset();
                    Toast.makeText(mainActivity, "Dados da viagem zerados.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("gpsService");
                    throw null;
                }
            case 1:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                NavigationService navigationService = mainActivity.navService;
                if (navigationService != null) {
                    // Navigation is stopped before the map and button are touched, so if one of
                    // those views is unset, the exception comes after navigation has already
                    // stopped.
                    navigationService.stopNavigation();
                    // The route is cleared from the map only when mapLoaded is set; otherwise
                    // the WebView keeps its drawn route.
                    if (mainActivity.mapLoaded) {
                        WebView webView = mainActivity.mapWebView;
                        if (webView != null) {
                            webView.evaluateJavascript("clearRoute()", null);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mapWebView");
                            throw null;
                        }
                    }
                    TextView textView = mainActivity.btnNav;
                    if (textView != null) {
                        // The button goes back to its inactive color and plain label; btnNav is
                        // read twice, and each read is checked separately.
                        textView.setTextColor(Color.parseColor("#888899"));
                        TextView textView2 = mainActivity.btnNav;
                        if (textView2 != null) {
                            textView2.setText("🧭 NAV");
                            Toast.makeText(mainActivity, "Navegação encerrada", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("btnNav");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("btnNav");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("navService");
                    throw null;
                }
            case 2:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.showNavigationDialog();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // The job runs in the activity's lifecycle scope, so it is cancelled if the
                // activity is destroyed, and the click handler returns without waiting for it.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClearDtcsJob(mainActivity, null));
                return;
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                NavigationService navigationService2 = mainActivity.navService;
                if (navigationService2 != null) {
                    // The new setting is the inverse of the current voiceEnabled value; for
                    // example, true becomes false.
                    boolean voiceOn = !((Boolean) navigationService2.getVoiceEnabled().getValue()).booleanValue();
                    navigationService2.voiceEnabledState.setValue(voiceOn);
                    // Persisted with apply, which writes in the background, so the choice outlives
                    // the activity without blocking the click handler.
                    navigationService2.context.getSharedPreferences("NorvoMexPrefs", Context.MODE_PRIVATE).edit().putBoolean("navVoiceEnabled", voiceOn).apply();
                    // Turning voice off cuts any speech in progress; turning it on speaks a
                    // confirmation only when the service's ready flag is set.
                    if (!voiceOn) {
                        TextToSpeech textToSpeech = navigationService2.tts;
                        if (textToSpeech != null) {
                            textToSpeech.stop();
                        }
                    } else if (navigationService2.ready) {
                        navigationService2.speak("Voz ativada");
                    }
                    NavigationService navigationService3 = mainActivity.navService;
                    if (navigationService3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("navService");
                        throw null;
                    }
                    // The toast reads the state back from navService instead of using voiceOn, so
                    // it reports what the service now holds; 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(mainActivity,
                            "Voz GPS: ".concat(((Boolean) navigationService3.getVoiceEnabled().getValue()).booleanValue() ? "Ativada" : "Desativada"),
                            0).show();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("navService");
                    throw null;
                }
        }
    }
}
