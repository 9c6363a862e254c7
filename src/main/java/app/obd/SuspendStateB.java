package app.obd;

/**
 * Suspended-call state for readAfr.
 */
public final class SuspendStateB extends s4.c_2 {
    public ObdBluetoothService receiver;
    public Object result;
    public int label;
    public final ObdBluetoothService owner;

    public SuspendStateB(ObdBluetoothService obdBluetoothService, q4.e_2 continuation) {
        super(continuation);
        this.owner = obdBluetoothService;
    }

    @Override
    public final Object l(Object result) {
        this.result = result;
        // The sign bit flags a resume of the suspended call.
        this.label |= Integer.MIN_VALUE;
        return ObdBluetoothService.readAfr(this.owner, this);
    }
}
