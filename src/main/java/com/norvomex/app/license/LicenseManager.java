package com.norvomex.app.license;

import app.dashboard.LicenseCheckResult;
import app.util.CoroutineDelays;
import com.norvomex.app.ui.LicenseActivity;

/**
 * The licence check under the name LicenseCheckTask calls; CoroutineDelays.validateLicenseKey does
 * the work.
 */
public final class LicenseManager {
    private LicenseManager() {
    }

    public static LicenseCheckResult validateLicense(LicenseActivity activity, String key) {
        // The key is passed on exactly as the caller gave it.
        return CoroutineDelays.validateLicenseKey(activity, key);
    }
}
