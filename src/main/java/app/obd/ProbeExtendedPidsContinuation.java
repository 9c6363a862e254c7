/*
 * Continuation that keeps the state of the service's probeExtendedPids call and re-enters it on
 * resume.
 */
package app.obd;

import java.util.Iterator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProbeExtendedPidsContinuation extends ContinuationImpl {
    public ObdBluetoothService receiver;
    public String key;
    public Iterator iterator;
    public Object result;
    public final ObdBluetoothService owner;
    public int label;

    public ProbeExtendedPidsContinuation(ObdBluetoothService obdBluetoothService, Continuation continuation) {
        super(continuation);
        this.owner = obdBluetoothService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit tells probeExtendedPids this is its own resumed continuation, so it
        // reuses it instead of allocating another.
        this.label |= Integer.MIN_VALUE;
        return ObdBluetoothService.probeExtendedPids(this.owner, this);
    }
}
