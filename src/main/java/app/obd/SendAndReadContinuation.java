/*
 * Saved state of a suspended sendAndRead call, with slots for a stream, a buffer, a text builder
 * and two offsets.
 */
package app.obd;

import java.io.InputStream;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SendAndReadContinuation extends ContinuationImpl {
    public long startOffset;
    public long endOffset;
    public InputStream stream;
    public StringBuilder builder;
    public byte[] buffer;
    public Object result;
    public int label;
    public final ObdBluetoothService owner;

    public SendAndReadContinuation(ObdBluetoothService obdBluetoothService, Continuation continuation) {
        super(continuation);
        this.owner = obdBluetoothService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume; the call passes null and 0 for the two arguments and this
        // object as the continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.sendAndRead(null, 0L, this);
    }
}
