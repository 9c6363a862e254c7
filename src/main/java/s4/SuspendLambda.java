package s4;

import coroutine.context.Continuation;

// Bridge: kotlin.coroutines.jvm.internal.SuspendLambda under its own member names.
public abstract class SuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements Continuation {
    public SuspendLambda(int arity, Continuation completion) {
        super(arity, completion);
    }

    public abstract Continuation create(Object value, Continuation completion);

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        return (kotlin.coroutines.Continuation) create(value, Continuation.of((kotlin.coroutines.Continuation) completion));
    }

    @Override
    public abstract Object invokeSuspend(Object result);
}
