package app.ui.updates;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlin.Pair;

/**
 * Combines two int emissions into a pair; invoke builds a fresh instance for every call, so no state is
 * kept between pairs.
 */
public final class IntPairCombiner extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public int first;
    public int second;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        IntPairCombiner iPairCombiner = new IntPairCombiner(3, (Continuation) obj3);
        iPairCombiner.first = ((Number) obj).intValue();
        iPairCombiner.second = ((Number) obj2).intValue();
        return iPairCombiner.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Order is kept: first, then second.
        return new Pair(new Integer(this.first), new Integer(this.second));
    }

    public IntPairCombiner(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
