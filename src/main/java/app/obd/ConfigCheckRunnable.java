/*
 * Runnable that starts the dashcam service's camera when its configuration is enabled. The mode
 * chosen at construction picks a switch branch, but both branches run identical steps, so any mode
 * behaves the same.
 */
package app.obd;

import com.norvomex.app.dashcam.DashcamConfig;
import com.norvomex.app.service.DashcamService;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigCheckRunnable implements Runnable {
    public final int mode;
    public final DashcamService service;

    public ConfigCheckRunnable(DashcamService dashcamService, int i) {
        this.mode = i;
        this.service = dashcamService;
    }

    @Override
    public final void run() {
        int i = this.mode;
        DashcamService dashcamService = this.service;
        // Mode 0 takes the first case and every other value takes the default.
        switch (i) {
            case 0: {
                Intrinsics.checkNotNullParameter(dashcamService, "this$0");
                DashcamConfig configManager = dashcamService.configManager;
                // A null configManager means it was never set; this throws instead of starting the
                // camera.
                if (configManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("configManager");
                    throw null;
                }
                // When the configuration is disabled, run ends without touching the camera.
                if (configManager.isEnabled()) {
                    dashcamService.startCamera();
                    return;
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(dashcamService, "this$0");
                DashcamConfig configManager2 = dashcamService.configManager;
                if (configManager2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("configManager");
                    throw null;
                }
                if (configManager2.isEnabled()) {
                    dashcamService.startCamera();
                    return;
                }
                return;
            }
        }
    }
}
