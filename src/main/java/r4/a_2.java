package r4;

// Bridge: kotlin.coroutines.intrinsics.CoroutineSingletons (held only in unused locals).
public enum a_2 {
    COROUTINE_SUSPENDED
}
