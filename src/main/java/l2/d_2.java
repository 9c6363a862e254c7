package l2;

// Bridge: kotlin.ranges.RangesKt.coerceIn (b for float, c for int).
public final class d_2 {
    private d_2() {
    }

    public static float b(float value, float min, float max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }

    public static int c(int value, int min, int max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }
}
