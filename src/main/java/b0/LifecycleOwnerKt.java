package b0;

// Bridge: androidx.lifecycle.LifecycleOwnerKt.
public final class LifecycleOwnerKt {
    private LifecycleOwnerKt() {
    }

    public static androidx.lifecycle.LifecycleCoroutineScope getLifecycleScope(androidx.lifecycle.LifecycleOwner owner) {
        return androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(owner);
    }
}
