/*
 * Routes Android broadcasts to one of two handlers, chosen by kind. With kind 1 the target is a
 * UsbArduinoService: a USB detach disconnects it and posts a status message, and a USB permission
 * reply either launches a UsbArduinoConnectJob on the service's coroutine scope or reports a
 * denial. Any other kind treats the target as a MainActivity and drives its rendering overlay
 * through three broadcasts. Started resets and shows the overlay, progress updates the bar and
 * labels, and complete fills the bar and schedules a follow-up task. Each handler returns as soon
 * as it has acted on a matched action.
 */
package app.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.obd.UsbArduinoConnectJob;
import app.obd.UsbArduinoService;
import app.ui.updates.MainActivityTask;

import com.norvomex.app.ui.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.core.content.IntentCompat;

public final class DeviceEventReceiver extends BroadcastReceiver {
    /**
     * Only the value 1 selects the USB path in onReceive, so this default and any other value
     * other than 1 select the render path.
     */
    public static final int KIND_DEFAULT = 0;

    /**
     * Read on every broadcast to pick the handler, and it also fixes which type target must have.
     */
    public final int kind;
    /**
     * Cast to UsbArduinoService when kind is 1 and to MainActivity otherwise, and only after an
     * action matches. A target of the wrong type throws ClassCastException at that cast, while
     * unmatched actions never touch it.
     */
    public final Object target;

    /**
     * Both values are stored unchanged, and no check ties kind to the type of target, so the
     * caller must keep them consistent.
     */
    public DeviceEventReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 1 finishes inside the switch and returns on every path, so the code after the switch
     * runs only for other kinds. Both paths check context and intent for null first and ignore a
     * null action.
     */
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 1:
                // Intrinsics.checkNotNullParameter throws if either argument is null, before any
                // action is read.
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                String action = intent.getAction();
                if (action != null) {
                    // The case values are compared with action.hashCode() to narrow the
                    // candidates, and each is confirmed by equals. An action that shares a hash
                    // but not the text falls to break and returns without effect.
                    switch (action.hashCode()) {
                        case -1608292967:
                            if (action.equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) {
                                UsbArduinoService usbArduinoService = (UsbArduinoService) this.target;
                                // A detach always disconnects, whichever device left; the intent's
                                // device extra is not read on this path.
                                usbArduinoService.disconnect();
                                usbArduinoService.statusMessage.setValue("Arduino desconectado");
                                return;
                            }
                            break;
                        case -606880500:
                            if (action.equals("com.norvomex.app.USB_PERMISSION")) {
                                // A missing permission extra reads as false and is reported as a
                                // denial.
                                boolean booleanExtra = intent.getBooleanExtra("permission", false);
                                UsbDevice device;
                                // On API 33 and up the device is read through IntentCompat.getParcelableExtra; older
                                // releases use the untyped getParcelableExtra.
                                if (Build.VERSION.SDK_INT >= 33) {
                                    device = (UsbDevice) IntentCompat.getParcelableExtra(intent, "device", UsbDevice.class);
                                } else {
                                    device = (UsbDevice) intent.getParcelableExtra("device");
                                }
                                // The connection starts only when permission is granted and a
                                // device was read; a grant whose device extra is absent also ends
                                // at the denial message below.
                                if (booleanExtra && device != null) {
                                    UsbArduinoService usbArduinoService2 = (UsbArduinoService) this.target;
                                    UsbArduinoConnectJob connectJob = new UsbArduinoConnectJob(usbArduinoService2, device, null);
                                    // launch returns at once and CoroutineStart.DEFAULT schedules
                                    // the job on the service's scope, so onReceive does not wait
                                    // for the connection attempt.
                                    BuildersKt.launch(usbArduinoService2.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, connectJob);
                                    return;
                                }
                                ((UsbArduinoService) this.target).statusMessage.setValue("Permissão USB negada");
                                return;
                            }
                            break;
                    }
                }
                // For kind 1, unrecognised or null actions end here without falling into the
                // render handling below.
                return;
            default:
                break;
        }
        // Reached only for kinds other than 1, so the same null checks are repeated for this path.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        if (action != null) {
            switch (action.hashCode()) {
                case 54750520:
                    if (action.equals("com.norvomex.DVR_RENDER_COMPLETE")) {
                        // A missing success extra defaults to false, so the label then shows the
                        // error text.
                        boolean booleanExtra = intent.getBooleanExtra("success", false);
                        intent.getStringExtra("filename");
                        MainActivity mainActivity = (MainActivity) this.target;
                        ProgressBar progressBar = mainActivity.renderingProgressBar;
                        // Each view field is null-checked. A null field goes to Intrinsics.throwUninitializedPropertyAccessException with its
                        // name and then to throw null, so a broadcast that arrives before the
                        // views are set fails here.
                        if (progressBar == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("renderingProgressBar");
                            throw null;
                        }
                        // Completion forces the bar to 100 regardless of the last progress value
                        // received.
                        progressBar.setProgress(100);
                        TextView textView = mainActivity.txtRenderingPercent;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtRenderingPercent");
                            throw null;
                        }
                        textView.setText("100%");
                        TextView textView2 = mainActivity.txtRenderingLabel;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtRenderingLabel");
                            throw null;
                        }
                        textView2.setText(booleanExtra ? "Concluído!" : "Erro na renderização");
                        // The completed state stays on screen for 1200 ms before MainActivityTask
                        // with argument 1 runs on the main looper; the receiver itself returns
                        // immediately.
                        new Handler(Looper.getMainLooper()).postDelayed(new MainActivityTask(mainActivity, 1), 1200L);
                        return;
                    }
                    break;
                case -1321892734:
                    if (action.equals("com.norvomex.DVR_RENDER_STARTED")) {
                        MainActivity mainActivity2 = (MainActivity) this.target;
                        // Shows the container, then hides the live preview with INVISIBLE, which
                        // keeps its layout space. The watermark and recording dot use GONE and
                        // give up theirs.
                        View view = mainActivity2.dashcamContainer;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dashcamContainer");
                            throw null;
                        }
                        view.setVisibility(View.VISIBLE);
                        View view2 = mainActivity2.dashcamPreviewView;
                        if (view2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dashcamPreviewView");
                            throw null;
                        }
                        view2.setVisibility(View.INVISIBLE);
                        View view3 = mainActivity2.dashcamWatermarkText;
                        if (view3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dashcamWatermarkText");
                            throw null;
                        }
                        view3.setVisibility(View.GONE);
                        View view4 = mainActivity2.dashcamRecDot;
                        if (view4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dashcamRecDot");
                            throw null;
                        }
                        view4.setVisibility(View.GONE);
                        // The overlay is shown and its bar and labels are reset to 0%, so values
                        // from a previous render do not linger.
                        View view5 = mainActivity2.renderingOverlay;
                        if (view5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("renderingOverlay");
                            throw null;
                        }
                        view5.setVisibility(View.VISIBLE);
                        ProgressBar progressBar2 = mainActivity2.renderingProgressBar;
                        if (progressBar2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("renderingProgressBar");
                            throw null;
                        }
                        progressBar2.setProgress(0);
                        TextView textView3 = mainActivity2.txtRenderingPercent;
                        if (textView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtRenderingPercent");
                            throw null;
                        }
                        textView3.setText("0%");
                        TextView textView4 = mainActivity2.txtRenderingLabel;
                        if (textView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtRenderingLabel");
                            throw null;
                        }
                        textView4.setText("Renderizando...");
                        // The save and toggle buttons are both disabled and dimmed to alpha 0.4
                        // once a render starts.
                        TextView textView5 = mainActivity2.btnSaveDashcam;
                        if (textView5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnSaveDashcam");
                            throw null;
                        }
                        textView5.setEnabled(false);
                        TextView textView6 = mainActivity2.btnSaveDashcam;
                        if (textView6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnSaveDashcam");
                            throw null;
                        }
                        textView6.setAlpha(0.4f);
                        TextView textView7 = mainActivity2.btnToggleDashcam;
                        if (textView7 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnToggleDashcam");
                            throw null;
                        }
                        textView7.setEnabled(false);
                        TextView textView8 = mainActivity2.btnToggleDashcam;
                        if (textView8 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnToggleDashcam");
                            throw null;
                        }
                        textView8.setAlpha(0.4f);
                        return;
                    }
                    break;
                case -346882516:
                    if (action.equals("com.norvomex.DVR_RENDER_PROGRESS")) {
                        // A missing progress extra reads as 0. The text shows the raw value, so 42
                        // becomes 42%.
                        int intExtra = intent.getIntExtra("progress", 0);
                        MainActivity mainActivity3 = (MainActivity) this.target;
                        ProgressBar progressBar3 = mainActivity3.renderingProgressBar;
                        if (progressBar3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("renderingProgressBar");
                            throw null;
                        }
                        progressBar3.setProgress(intExtra);
                        TextView textView9 = mainActivity3.txtRenderingPercent;
                        if (textView9 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtRenderingPercent");
                            throw null;
                        }
                        textView9.setText(intExtra + "%");
                        TextView textView10 = mainActivity3.txtRenderingLabel;
                        if (textView10 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtRenderingLabel");
                            throw null;
                        }
                        // The label switches at 90: a progress of 89 shows Renderizando..., while
                        // 90 and above show Finalizando....
                        textView10.setText(intExtra >= 90 ? "Finalizando..." : "Renderizando...");
                        return;
                    }
                    break;
            }
        }
    }
}
