package functions;

// Bridge: kotlin.jvm.functions.Function2.
public interface Function2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
