package coroutine.context;

// Bridge: kotlin.coroutines.Continuation.
public interface Continuation extends kotlin.coroutines.Continuation<Object> {
    /** The continuation itself when it already is one of these, else a wrapper handing both calls on. */
    static Continuation of(kotlin.coroutines.Continuation<? super Object> continuation) {
        if (continuation == null || continuation instanceof Continuation) {
            return (Continuation) continuation;
        }
        return new Continuation() {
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
