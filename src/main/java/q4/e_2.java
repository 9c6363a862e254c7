package q4;

// Bridge: kotlin.coroutines.Continuation (f() is getContext).
public interface e_2 extends kotlin.coroutines.Continuation<Object> {
    default kotlin.coroutines.CoroutineContext f() {
        return getContext();
    }

    /** The continuation itself when it already is one of these, else a wrapper handing both calls on. */
    static e_2 of(kotlin.coroutines.Continuation<? super Object> continuation) {
        if (continuation == null || continuation instanceof e_2) {
            return (e_2) continuation;
        }
        return new e_2() {
            @Override
            public kotlin.coroutines.CoroutineContext getContext() {
                return continuation.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                continuation.resumeWith(result);
            }
        };
    }
}
