package app.obd;

import java.util.Iterator;

/**
 * Suspended-call state for probeExtendedPids; it keeps the iterator and current key between
 * suspensions.
 */
public final class SuspendStateN extends s4.c_2 {
    public ObdBluetoothService receiver;
    public String key;
    public Iterator iterator;
    public Object result;
    public final ObdBluetoothService owner;
    public int label;

    public SuspendStateN(ObdBluetoothService obdBluetoothService, q4.e_2 continuation) {
        super(continuation);
        this.owner = obdBluetoothService;
    }

    @Override
    public final Object l(Object result) {
        this.result = result;
        // The sign bit flags a resume.
        this.label |= Integer.MIN_VALUE;
        return ObdBluetoothService.probeExtendedPids(this.owner, this);
    }
}
