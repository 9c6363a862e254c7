/*
 * Continuation for readDtcs on one ObdBluetoothService. It keeps the incoming result in input and
 * re-enters readDtcs with itself, so the call can continue from its last suspension.
 */
package app.obd;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadDtcsContinuation extends ContinuationImpl {
    public Object input;
    public int labelBits;

    public ObdBluetoothService parentRepo;
    public final ObdBluetoothService repository;

    public ReadDtcsContinuation(ObdBluetoothService obdBluetoothService, Continuation continuation) {
        super(continuation);
        this.repository = obdBluetoothService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        // Sets the sign bit, the Kotlin convention that tells the re-entered method this call is
        // resuming.
        this.labelBits |= Integer.MIN_VALUE;
        return this.repository.readDtcs(this);
    }
}
