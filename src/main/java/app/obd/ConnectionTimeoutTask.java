/*
 * Coroutine body that records a lost-connection timeout on an ObdBluetoothService by writing the
 * timeout message to its lastError. Each launch gets a fresh instance from create, bound to the
 * same repository, and invoke runs the body at once with Unit.
 */
package app.obd;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class ConnectionTimeoutTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ObdBluetoothService repository;

    public ConnectionTimeoutTask(ObdBluetoothService obdBluetoothService, Continuation continuation) {
        super(2, continuation);
        this.repository = obdBluetoothService;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ConnectionTimeoutTask(this.repository, continuation);
    }

    @Override // Function2
    public final Object invoke(Object value, Object completion) {
        ConnectionTimeoutTask task = (ConnectionTimeoutTask) create((CoroutineScope) value, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so invoke discards what invokeSuspend returns and always
        // returns Unit.
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed incoming result is rethrown before lastError is touched.
        ResultKt.throwOnFailure(obj);
        this.repository.lastError.setValue("Conexão perdida (Timeout)");
        return Unit.INSTANCE;
    }
}
