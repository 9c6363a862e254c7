/*
 * Carries a suspended readRpm call for one ObdBluetoothService. Each resumption stores the
 * delivered value in input and passes this same object back into the static readRpm.
 */
package app.obd;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.IOException;

// ReadRpmContinuation.java — expõe a continuation de readRpm()
public final class ReadRpmContinuation extends ContinuationImpl {
    public Object input;
    public int labelBits;

    public ObdBluetoothService parentRepo;
    public final ObdBluetoothService repository;

    public ReadRpmContinuation(ObdBluetoothService obdBluetoothService, Continuation continuation) {
        super(continuation);
        this.repository = obdBluetoothService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        // OR-ing in Integer.MIN_VALUE sets the sign bit, which under the Kotlin suspend convention
        // marks the call as resumed rather than new.
        this.labelBits |= Integer.MIN_VALUE;
        return ObdBluetoothService.readRpm(this.repository, this);
    }
}
