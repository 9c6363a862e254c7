package s4;

import coroutine.context.Continuation;

// Bridge: kotlin.coroutines.jvm.internal.ContinuationImpl.
public abstract class ContinuationImpl extends kotlin.coroutines.jvm.internal.ContinuationImpl implements Continuation {
    public ContinuationImpl(Continuation completion) {
        super(completion);
    }

    @Override
    public abstract Object invokeSuspend(Object result);
}
