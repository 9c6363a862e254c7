package h5;

// Bridge: kotlinx.coroutines.android.HandlerContext, read only for its handler (f).
public final class d_2 {
    public final android.os.Handler f;

    public d_2(android.os.Handler handler) {
        this.f = handler;
    }
}
