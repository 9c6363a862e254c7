package app.obd;

/**
 * Suspended-call state for readEngineLoad.
 */
public final class SuspendStateD extends s4.c_2 {
    public ObdBluetoothService receiver;
    public Object result;
    public int label;
    public final ObdBluetoothService owner;

    public SuspendStateD(ObdBluetoothService obdBluetoothService, q4.e_2 continuation) {
        super(continuation);
        this.owner = obdBluetoothService;
    }

    @Override
    public final Object l(Object result) {
        this.result = result;
        // The sign bit flags a resume.
        this.label |= Integer.MIN_VALUE;
        return ObdBluetoothService.readEngineLoad(this.owner, this);
    }
}
