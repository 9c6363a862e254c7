package app.ui.updates;

import com.norvomex.app.license.LicenseManager;
import com.norvomex.app.ui.LicenseActivity;

/**
 * Background job that validates a license key; the first argument to h is ignored and the
 * manager's result is returned as is.
 */
public final class LicenseCheckTask extends s4.g_2 implements y4.p_2 {
    public final LicenseActivity activity;
    public final String key;

    public LicenseCheckTask(LicenseActivity licenseActivity, String str, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = licenseActivity;
        this.key = str;
    }

    @Override
    public final q4.e_2 d(Object value, q4.e_2 continuation) {
        return new LicenseCheckTask(this.activity, this.key, continuation);
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((LicenseCheckTask) d((kotlinx.coroutines.CoroutineScope) obj, (q4.e_2) obj2)).l(o4.h_2.a);
    }

    @Override
    public final Object l(Object result) {
        r4.a_2 suspended = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(result);
        return LicenseManager.validateLicense(this.activity, this.key);
    }
}
