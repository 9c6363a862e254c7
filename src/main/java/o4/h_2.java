package o4;

// Bridge: kotlin.Unit (a is Unit.INSTANCE).
public final class h_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private h_2() {
    }
}
