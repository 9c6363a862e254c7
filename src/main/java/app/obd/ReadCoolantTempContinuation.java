/*
 * Saved state of a suspended readCoolantTemp call on the OBD service; invokeSuspend resumes that
 * call.
 */
package app.obd;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadCoolantTempContinuation extends ContinuationImpl {
    public ObdBluetoothService receiver;
    public Object result;
    public int label;
    public final ObdBluetoothService owner;

    public ReadCoolantTempContinuation(ObdBluetoothService obdBluetoothService, Continuation continuation) {
        super(continuation);
        this.owner = obdBluetoothService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit tells readCoolantTemp this is its own resumed continuation, so it
        // reuses it rather than allocating another.
        this.label |= Integer.MIN_VALUE;
        return ObdBluetoothService.readCoolantTemp(this.owner, this);
    }
}
