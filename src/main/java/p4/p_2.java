package p4;

// Bridge: kotlin.collections.EmptyList (d).
public final class p_2 {
    public static final java.util.List d = kotlin.collections.CollectionsKt.emptyList();

    private p_2() {
    }
}
