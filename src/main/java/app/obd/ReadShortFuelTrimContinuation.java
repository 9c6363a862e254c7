/*
 * Continuation state for readShortFuelTrim. When resumed, it saves the result and re-enters the
 * static method with the same repository and this object.
 */
package app.obd;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadShortFuelTrimContinuation extends ContinuationImpl {
    public Object input;
    public int labelBits;

    public ObdBluetoothService parentRepo;
    public final ObdBluetoothService repository;

    public ReadShortFuelTrimContinuation(ObdBluetoothService obdBluetoothService, Continuation continuation) {
        super(continuation);
        this.repository = obdBluetoothService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        // The sign bit set here is the Kotlin suspend-convention marker for a resumed call.
        this.labelBits |= Integer.MIN_VALUE;
        return ObdBluetoothService.readShortFuelTrim(this.repository, this);
    }
}
