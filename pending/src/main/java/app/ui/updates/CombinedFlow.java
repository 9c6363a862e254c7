package app.ui.updates;

public final class CombinedFlow implements j5.a_2 {
    public final j5.a_2[] flows;

    public CombinedFlow(j5.a_2[] flows) {
        this.flows = flows;
    }

    @Override
    public final Object a(j5.b_2 collector, q4.e_2 continuation) {
        // Takes every source flow at once, so a combined value is emitted only after each flow has
        // produced one.
        j5.a_2[] flows = this.flows;
        androidx.lifecycle.p0_2 arrayFactory = new androidx.lifecycle.p0_2(1, flows);
        FlowBatchCollector batchCollector = new FlowBatchCollector(3, null);
        k5.q_2 block = new k5.q_2(null, arrayFactory, batchCollector, collector, flows);
        // The combining block runs in a scope bound to the caller's context
        k5.r_2 scope = new k5.r_2(continuation, continuation.f());
        // Suspension is passed straight back to the caller; on completion the call returns Unit
        // and never a combined value.
        Object result = v.c_2.a0(scope, scope, block);
        if (result == r4.a_2.COROUTINE_SUSPENDED) {
            return result;
        }
        return o4.h_2.a;
    }
}
