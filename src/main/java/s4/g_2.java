package s4;

// Bridge: kotlin.coroutines.jvm.internal.SuspendLambda (d create, h invoke, l invokeSuspend).
public abstract class g_2 extends kotlin.coroutines.jvm.internal.SuspendLambda implements q4.e_2 {
    public g_2(int arity, q4.e_2 completion) {
        super(arity, completion);
    }

    public q4.e_2 d(Object value, q4.e_2 completion) {
        throw new UnsupportedOperationException("create has not been overridden");
    }

    public Object h(Object first, Object second) {
        throw new UnsupportedOperationException("invoke has not been overridden");
    }

    public abstract Object l(Object result);

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        return (kotlin.coroutines.Continuation) d(value, q4.e_2.of((kotlin.coroutines.Continuation) completion));
    }

    @Override
    public final Object invokeSuspend(Object result) {
        return l(result);
    }

    public Object invoke(Object first, Object second) {
        return h(first, q4.e_2.of((kotlin.coroutines.Continuation) second));
    }
}
