package app.obd;

/**
 * Suspended-call state for readDistanceWithMil; it keeps the resume label and result.
 */
public final class SuspendStateA extends s4.c_2 {
    public ObdBluetoothService receiver;
    public Object result;
    public int label;
    public final ObdBluetoothService owner;

    public SuspendStateA(ObdBluetoothService obdBluetoothService, q4.e_2 continuation) {
        super(continuation);
        this.owner = obdBluetoothService;
    }

    @Override
    public final Object l(Object result) {
        this.result = result;
        // Setting the sign bit marks this as a resume, not a fresh call.
        this.label |= Integer.MIN_VALUE;
        return ObdBluetoothService.readDistanceWithMil(this.owner, this);
    }
}
