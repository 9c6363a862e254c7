package p4;

// Bridge: kotlin.collections.ArrayDeque (final there, so the JDK's deque stands in).
public final class i_2 extends java.util.ArrayDeque<Object> {
}
