package o5;

// Bridge: kotlinx.coroutines.sync.MutexImpl (d is unlock).
public class d_2 extends kotlinx.coroutines.sync.MutexImpl {
    public d_2(boolean locked) {
        super(locked);
    }

    public final void d(Object owner) {
        unlock(owner);
    }
}
