package y4;

// Bridge: kotlin.jvm.functions.Function3, its invoke renamed g.
public interface q_2 extends kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
    Object g(Object first, Object second, Object third);

    @Override
    default Object invoke(Object first, Object second, Object third) {
        return g(first, second, third);
    }
}
