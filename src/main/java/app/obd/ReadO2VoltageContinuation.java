/*
 * Saved state of a suspended readO2Voltage call on the OBD service; invokeSuspend resumes that
 * call.
 */
package app.obd;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadO2VoltageContinuation extends ContinuationImpl {
    public ObdBluetoothService receiver;
    public Object result;
    public int label;
    public final ObdBluetoothService owner;

    public ReadO2VoltageContinuation(ObdBluetoothService obdBluetoothService, Continuation continuation) {
        super(continuation);
        this.owner = obdBluetoothService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit tells readO2Voltage this is its own resumed continuation, so it
        // reuses it instead of allocating another.
        this.label |= Integer.MIN_VALUE;
        return ObdBluetoothService.readO2Voltage(this.owner, this);
    }
}
