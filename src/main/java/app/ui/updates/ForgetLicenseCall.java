package app.ui.updates;

import app.dashboard.DeviceInfo;
import com.norvomex.app.ui.LicenseActivity;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Asks the server to release the license key from this device and returns whether it reports the
 * key as removed.
 */
public final class ForgetLicenseCall extends s4.g_2 implements y4.p_2 {
    public final LicenseActivity $activity;
    public final String $key;
    public final DeviceInfo $deviceInfo;

    public ForgetLicenseCall(LicenseActivity licenseActivity, String str, DeviceInfo deviceInfo, q4.e_2 continuation) {
        super(2, continuation);
        this.$activity = licenseActivity;
        this.$key = str;
        this.$deviceInfo = deviceInfo;
    }

    @Override
    public final Object h(Object obj, Object continuation) {
        return ((ForgetLicenseCall) d(obj, (q4.e_2) continuation)).l(o4.h_2.a);
    }

    @Override
    public final q4.e_2 d(Object obj, q4.e_2 continuation) {
        // Reuses the activity, key and device info captured here. The incoming argument is not
        // used.
        return new ForgetLicenseCall(this.$activity, this.$key, this.$deviceInfo, continuation);
    }

    @Override
    public final Object l(Object obj) {
        try {
            boolean removed = false;
            r4.a_2 coroutineSingletons = r4.a_2.COROUTINE_SUSPENDED;
            o2.h_2.f0(obj);
            String deviceId = this.$deviceInfo.deviceId;
            LicenseActivity licenseActivity = this.$activity;
            String str = this.$key;
            o2.h_2.l(licenseActivity, "ctx");
            o2.h_2.l(str, "key");
            o2.h_2.l(deviceId, "deviceId");
            // The key is trimmed and upper-cased with Locale.ROOT, so the server always gets the
            // same form whatever the user's locale.
            JSONObject body = new JSONObject().put("key", f5.j_2.I0(str).toString().toUpperCase(Locale.ROOT)).put("deviceId", deviceId);
            o2.h_2.k(body, "put(...)");
            JSONObject response = v.c_2.Q("/api/license/forget", body);
            // A null response counts as not removed, and so does a missing "removed" field.
            if (response != null) {
                removed = response.optBoolean("removed", false);
            }
            return Boolean.valueOf(removed);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException unchanged, since l declares none
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
