/*
 * Holds the suspended state of one clearDtcs call on an ObdBluetoothService, so that the call can
 * pick up where it stopped when it resumes.
 */
package app.obd;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClearDtcsContinuation extends ContinuationImpl {
    public Object input;
    public int labelBits;

    public ObdBluetoothService parentRepo;
    public final ObdBluetoothService repository;

    public ClearDtcsContinuation(ObdBluetoothService obdBluetoothService, Continuation continuation) {
        super(continuation);
        this.repository = obdBluetoothService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        // The sign bit of labelBits is set before clearDtcs is re-entered with this object. Under
        // the Kotlin suspend convention, that bit marks the call as a resumption rather than a new
        // call.
        this.labelBits |= Integer.MIN_VALUE;
        return this.repository.clearDtcs(this);
    }
}
