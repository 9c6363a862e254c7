/*
 * Continuation for readTimingAdvance on one ObdBluetoothService. It stores the resumed result and
 * re-enters the static method with itself so the call can continue.
 */
package app.obd;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadTimingAdvanceContinuation extends ContinuationImpl {
    public Object input;
    public int labelBits;

    public ObdBluetoothService parentRepo;
    public final ObdBluetoothService repository;

    public ReadTimingAdvanceContinuation(ObdBluetoothService obdBluetoothService, Continuation continuation) {
        super(continuation);
        this.repository = obdBluetoothService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        // The sign bit of labelBits is the Kotlin suspend-convention marker for a resumed call.
        this.labelBits |= Integer.MIN_VALUE;
        return ObdBluetoothService.readTimingAdvance(this.repository, this);
    }
}
