/*
 * Holds the suspended state of a readBatteryVoltage call. On resumption it records the result,
 * marks the resumption and re-enters the static method with the same repository.
 */
package app.obd;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadBatteryVoltageContinuation extends ContinuationImpl {
    public Object input;
    public int labelBits;

    public ObdBluetoothService parentRepo;
    public final ObdBluetoothService repository;

    public ReadBatteryVoltageContinuation(ObdBluetoothService obdBluetoothService, Continuation continuation) {
        super(continuation);
        this.repository = obdBluetoothService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        // The sign bit of labelBits is the Kotlin suspend-convention flag that marks a resumed
        // call.
        this.labelBits |= Integer.MIN_VALUE;
        return ObdBluetoothService.readBatteryVoltage(this.repository, this);
    }
}
