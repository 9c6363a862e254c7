package app.obd;

import java.io.InputStream;

/**
 * Suspended-call state for sendAndRead, which holds the stream, buffer and offsets across
 * suspensions.
 */
public final class SuspendStateReadStream extends s4.c_2 {
    public long startOffset;
    public long endOffset;
    public InputStream stream;
    public StringBuilder builder;
    public byte[] buffer;
    public Object result;
    public int label;
    public final ObdBluetoothService owner;

    public SuspendStateReadStream(ObdBluetoothService obdBluetoothService, q4.e_2 continuation) {
        super(continuation);
        this.owner = obdBluetoothService;
    }

    @Override
    public final Object l(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The null and zero arguments are ignored on resume; the state object carries the real
        // values.
        return this.owner.sendAndRead(null, 0L, this);
    }
}
