/*
 * Holds a suspended readSpeed call for one ObdBluetoothService. Resumption stores the result in
 * input and hands this object back to the static readSpeed.
 */
package app.obd;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.IOException;

public final class ReadSpeedContinuation extends ContinuationImpl {
    public Object input;
    public int labelBits;

    public ObdBluetoothService parentRepo;
    public final ObdBluetoothService repository;

    public ReadSpeedContinuation(ObdBluetoothService obdBluetoothService, Continuation continuation) {
        super(continuation);
        this.repository = obdBluetoothService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        // Sets the sign bit, which the Kotlin suspend convention uses to mark a resumption.
        this.labelBits |= Integer.MIN_VALUE;
        return ObdBluetoothService.readSpeed(this.repository, this);
    }
}
