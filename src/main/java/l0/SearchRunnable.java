package l0;

// Bridge: app.internal.SearchRunnable (SearchTextWatcher posts kind 24).
public final class SearchRunnable extends app.internal.SearchRunnable {
    public SearchRunnable(Object target, int kind, Object arg) {
        super(target, kind, arg);
    }
}
