/*
 * Carries the suspended state of a readThrottle call. On each resumption the delivered result goes
 * into input, and the static readThrottle is re-entered with the same repository and this
 * continuation.
 */
package app.obd;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.IOException;

// ReadThrottleContinuation.java — expõe a continuation de readThrottle()
public final class ReadThrottleContinuation extends ContinuationImpl {
    public Object input;
    public int labelBits;

    public ObdBluetoothService parentRepo;
    public final ObdBluetoothService repository;

    public ReadThrottleContinuation(ObdBluetoothService obdBluetoothService, Continuation continuation) {
        super(continuation);
        this.repository = obdBluetoothService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        // OR-ing in Integer.MIN_VALUE flags this entry as a resumption, following the Kotlin
        // suspend convention for the label's sign bit.
        this.labelBits |= Integer.MIN_VALUE;
        return ObdBluetoothService.readThrottle(this.repository, this);
    }
}
