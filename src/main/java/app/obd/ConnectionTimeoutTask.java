package app.obd;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import coroutine.context.Continuation;
import r4.CoroutineSingletons;
import s4.SuspendLambda;
import y4.Function2;

/**
 * Coroutine body that publishes a connection-timeout error on the service's lastError state.
 */
public final class ConnectionTimeoutTask extends SuspendLambda implements Function2 {
    public final ObdBluetoothService repository;

    public ConnectionTimeoutTask(ObdBluetoothService obdBluetoothService, Continuation continuation) {
        super(2, continuation);
        this.repository = obdBluetoothService;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ConnectionTimeoutTask(this.repository, continuation);
    }

    @Override // y4.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance per call so each launch has its own continuation state.
        ConnectionTimeoutTask task = (ConnectionTimeoutTask) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the incoming result holds a failure, before any error is published.
        o2.h_2.f0(obj);
        this.repository.lastError.c("Conexão perdida (Timeout)");
        return Unit.INSTANCE;
    }
}
