package y4;

// Bridge: kotlin.jvm.functions.Function1, its invoke renamed i.
public interface l_2 extends kotlin.jvm.functions.Function1<Object, Object> {
    Object i(Object value);

    @Override
    default Object invoke(Object value) {
        return i(value);
    }
}
