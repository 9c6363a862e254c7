package s4;

// Bridge: kotlin.coroutines.jvm.internal.ContinuationImpl (l is invokeSuspend).
public abstract class c_2 extends kotlin.coroutines.jvm.internal.ContinuationImpl implements q4.e_2 {
    public c_2(q4.e_2 completion) {
        super(completion);
    }

    public abstract Object l(Object result);

    @Override
    public final Object invokeSuspend(Object result) {
        return l(result);
    }
}
