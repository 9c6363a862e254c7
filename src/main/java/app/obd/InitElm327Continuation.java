/*
 * Keeps the state of a suspended initElm327 call for one ObdBluetoothService. On resumption it
 * stores the result and re-enters the static initElm327, passing the same repository and this
 * object.
 */
package app.obd;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InitElm327Continuation extends ContinuationImpl {
    public Object input;
    public int labelBits;
    public long delayMillis;

    public ObdBluetoothService parentRepo;
    public int delayStage;
    public final ObdBluetoothService repository;

    public InitElm327Continuation(ObdBluetoothService obdBluetoothService, Continuation continuation) {
        super(continuation);
        this.repository = obdBluetoothService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        // Setting the sign bit follows the Kotlin suspend convention: it tells the re-entered
        // function that this is a resumption, not a new call.
        this.labelBits |= Integer.MIN_VALUE;
        return ObdBluetoothService.initElm327(this.repository, this);
    }
}
