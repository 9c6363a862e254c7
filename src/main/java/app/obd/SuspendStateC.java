package app.obd;

/**
 * Suspended-call state for readCoolantTemp.
 */
public final class SuspendStateC extends s4.c_2 {
    public ObdBluetoothService receiver;
    public Object result;
    public int label;
    public final ObdBluetoothService owner;

    public SuspendStateC(ObdBluetoothService obdBluetoothService, q4.e_2 continuation) {
        super(continuation);
        this.owner = obdBluetoothService;
    }

    @Override
    public final Object l(Object result) {
        this.result = result;
        // The sign bit flags a resume.
        this.label |= Integer.MIN_VALUE;
        return ObdBluetoothService.readCoolantTemp(this.owner, this);
    }
}
