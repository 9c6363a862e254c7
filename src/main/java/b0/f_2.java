package b0;

// Bridge: androidx.lifecycle.LifecycleOwnerKt (p is getLifecycleScope).
public final class f_2 {
    private f_2() {
    }

    public static androidx.lifecycle.LifecycleCoroutineScope p(androidx.lifecycle.LifecycleOwner owner) {
        return androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(owner);
    }
}
