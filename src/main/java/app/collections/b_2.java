package app.collections;

// Bridge: kotlin.sequences.Sequence.
public interface b_2 extends kotlin.sequences.Sequence<Object> {
}
