package f5;

// Bridge: kotlin.text.StringsKt (I0 trim, z0 isBlank, E0 split).
public final class j_2 {
    private j_2() {
    }

    public static CharSequence I0(String text) {
        return kotlin.text.StringsKt.trim(text);
    }

    public static boolean z0(CharSequence text) {
        return kotlin.text.StringsKt.isBlank(text);
    }

    public static java.util.List<String> E0(CharSequence text, String[] delimiters) {
        return kotlin.text.StringsKt.split(text, delimiters, false, 0);
    }
}
