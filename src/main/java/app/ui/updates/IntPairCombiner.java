package app.ui.updates;

/**
 * Combines two int emissions into a pair; g builds a fresh instance for every call, so no state is
 * kept between pairs.
 */
public final class IntPairCombiner extends s4.g_2 implements y4.q_2 {
    public int first;
    public int second;

    @Override
    public final Object g(Object obj, Object obj2, Object obj3) {
        IntPairCombiner iPairCombiner = new IntPairCombiner(3, (q4.e_2) obj3);
        iPairCombiner.first = ((Number) obj).intValue();
        iPairCombiner.second = ((Number) obj2).intValue();
        return iPairCombiner.l(o4.h_2.a);
    }

    @Override
    public final Object l(Object result) {
        r4.a_2 suspended = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(result);
        // Order is kept: first, then second.
        return new o4.b_2(new Integer(this.first), new Integer(this.second));
    }

    public IntPairCombiner(int arity, q4.e_2 continuation) {
        super(arity, continuation);
    }
}
