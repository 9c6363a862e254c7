/*
 * Coroutine body that runs one license validation for a fixed activity and key. create copies only
 * those two captured values into a new instance bound to the continuation, and invokeSuspend calls
 * LicenseManager.validateLicense directly. That call therefore runs on whatever dispatcher the
 * caller launched this body with.
 */
package app.ui.updates;

import com.norvomex.app.license.LicenseManager;
import com.norvomex.app.ui.LicenseActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Background job that validates a license key; the first argument to invoke is ignored and the
 * manager's result is returned as is.
 */
public final class LicenseCheckTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LicenseActivity activity;
    public final String key;

    public LicenseCheckTask(LicenseActivity licenseActivity, String str, Continuation continuation) {
        super(2, continuation);
        this.activity = licenseActivity;
        this.key = str;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LicenseCheckTask(this.activity, this.key, continuation);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // The argument is cast to CoroutineScope, so a value of another type throws
        // ClassCastException even though it is then discarded.
        return ((LicenseCheckTask) create((kotlinx.coroutines.CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return LicenseManager.validateLicense(this.activity, this.key);
    }
}
