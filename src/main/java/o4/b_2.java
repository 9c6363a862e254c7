package o4;

// Bridge: kotlin.Pair, its first and second read as d and e.
public final class b_2 {
    public final Object d;
    public final Object e;

    public b_2(Object first, Object second) {
        this.d = first;
        this.e = second;
    }
}
