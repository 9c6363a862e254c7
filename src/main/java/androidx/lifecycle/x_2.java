package androidx.lifecycle;

// Bridge: R8's hash helper, (Float.hashCode(f) + acc) * 31.
public final class x_2 {
    private x_2() {
    }

    public static int e(float value, int accumulated, int multiplier) {
        return (Float.hashCode(value) + accumulated) * multiplier;
    }
}
