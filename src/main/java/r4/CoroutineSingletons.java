package r4;

// Bridge: kotlin.coroutines.intrinsics.CoroutineSingletons (held only in unused locals).
public enum CoroutineSingletons {
    COROUTINE_SUSPENDED
}
