/*
 * Asks the license server to release a license key from a device and yields whether it did. The
 * activity launches it with the key and the device info. create copies those three captured values
 * into a fresh instance, and invokeSuspend builds the JSON body, posts it through
 * CoroutineDelays.postJson and reads the removed flag. The result is a Boolean, which is false
 * when there is no response or the flag is absent.
 */
package app.ui.updates;

import app.dashboard.DeviceInfo;
import com.norvomex.app.ui.LicenseActivity;

import java.util.Locale;

import org.json.JSONObject;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.util.CoroutineDelays;

public final class ForgetLicenseCall extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LicenseActivity $activity;
    public final String $key;
    public final DeviceInfo $deviceInfo;

    /**
     * No value is taken from the coroutine argument; all input comes from these captured fields.
     */
    public ForgetLicenseCall(LicenseActivity licenseActivity, String str, DeviceInfo deviceInfo, Continuation continuation) {
        super(2, continuation);
        this.$activity = licenseActivity;
        this.$key = str;
        this.$deviceInfo = deviceInfo;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // value is passed to create, but create ignores it.
        return ((ForgetLicenseCall) create(value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ForgetLicenseCall(this.$activity, this.$key, this.$deviceInfo, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            boolean removed = false;
            ResultKt.throwOnFailure(result);
            String deviceId = this.$deviceInfo.deviceId;
            LicenseActivity licenseActivity = this.$activity;
            String str = this.$key;
            Intrinsics.checkNotNullParameter(licenseActivity, "ctx");
            Intrinsics.checkNotNullParameter(str, "key");
            Intrinsics.checkNotNullParameter(deviceId, "deviceId");
            // The key is trimmed and upper-cased with Locale.ROOT, so "  ab12-cd " is sent as
            // "AB12-CD" whatever the device locale.
            JSONObject body = new JSONObject().put("key", StringsKt.trim(str).toString().toUpperCase(Locale.ROOT)).put("deviceId", deviceId);
            Intrinsics.checkNotNullExpressionValue(body, "put(...)");
            // Runs the request inline, and a null return counts as not removed.
            JSONObject response = CoroutineDelays.postJson("/api/license/forget", body);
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
