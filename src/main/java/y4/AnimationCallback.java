package y4;

// Bridge: kotlin.jvm.functions.Function0.
public interface AnimationCallback extends kotlin.jvm.functions.Function0<Object> {
}
