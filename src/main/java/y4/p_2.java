package y4;

// Bridge: kotlin.jvm.functions.Function2, its invoke renamed h.
public interface p_2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
    Object h(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) {
        return h(first, second);
    }
}
