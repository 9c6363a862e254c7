package lambdas;

import coroutine.context.Continuation;

// Bridge: kotlin.coroutines.jvm.internal.SuspendLambda under its own member names.
public abstract class SuspendLambda extends s4.SuspendLambda {
    public SuspendLambda(int arity, Continuation completion) {
        super(arity, completion);
    }
}
