package com.norvomex.app.core;

import app.dashboard.TrialStatus;
import com.norvomex.app.ui.LicenseActivity;

/**
 * The trial check under the name LicenseStateReader and LicenseStatusLoader2 call;
 * app.util.CoroutineDelays.checkTrialLicense does the work.
 */
public final class CoroutineDelays {
    private CoroutineDelays() {
    }

    /**
     * Returns the util check's result unchanged; this class only provides the name and package its
     * callers use.
     */
    public static TrialStatus loadStatus(LicenseActivity activity) {
        return app.util.CoroutineDelays.checkTrialLicense(activity);
    }
}
