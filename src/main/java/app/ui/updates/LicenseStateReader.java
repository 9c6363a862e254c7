/*
 * Runs a one-shot coroutine body for the license screen. Its result is whatever
 * CoroutineDelays.loadStatus returns for the activity. The scope argument is ignored: create
 * carries only the activity and the continuation into a fresh copy, and invoke runs that copy's
 * invokeSuspend.
 */
package app.ui.updates;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import com.norvomex.app.core.CoroutineDelays;
import com.norvomex.app.ui.LicenseActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LicenseStateReader extends SuspendLambda implements Function2<CoroutineScope, Continuation<?>, Object> {
    public final LicenseActivity activity;

    public LicenseStateReader(LicenseActivity licenseActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = licenseActivity;
    }

    /**
     * Builds an instance with no continuation. The instance that actually runs comes from create.
     */
    public LicenseStateReader(LicenseActivity licenseActivity) {
        this(licenseActivity, null);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        return new LicenseStateReader(this.activity, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<?> continuation) {
        return ((LicenseStateReader) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure passed in as the resume result is rethrown here, before loadStatus is called.
        ResultKt.throwOnFailure(result);
        return CoroutineDelays.loadStatus(this.activity);
    }
}
