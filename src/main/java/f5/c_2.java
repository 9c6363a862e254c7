package f5;

// Bridge: a kotlin.sequences.Sequence (the stdlib's DelimitedRangesSequence), handing iterator() on.
public final class c_2 implements app.collections.b_2 {
    private final kotlin.sequences.Sequence<?> sequence;

    public c_2(kotlin.sequences.Sequence<?> sequence) {
        this.sequence = sequence;
    }

    @Override
    public java.util.Iterator iterator() {
        return sequence.iterator();
    }
}
