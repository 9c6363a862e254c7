/*
 * Coroutine step that turns a textual engine-temperature state into a numeric level and animates
 * the matching mini gauge to it. create binds a fresh instance to the activity with the state
 * value, invoke runs it immediately, and invokeSuspend does the mapping and the UI update. Only
 * three exact upper-case labels produce a non-zero level, so casing or spelling differences fall
 * through to the lowest level.
 */
package app.ui.updates;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.MiniGaugeView;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class EngineTempStateGaugeUpdate extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Held as Object but cast to String in invokeSuspend; a non-String value fails with
     * ClassCastException there, and a null fails on hashCode.
     */
    public Object state;
    public final MainActivity activity;

    public EngineTempStateGaugeUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        EngineTempStateGaugeUpdate update = new EngineTempStateGaugeUpdate(this.activity, continuation);
        update.state = value;
        return update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // The cast to String makes a wrong value type fail here, before any gauge is touched.
        return ((EngineTempStateGaugeUpdate) create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        float f;
        ResultKt.throwOnFailure(result);
        String str = (String) this.state;
        // Maps the engine temperature state label to a gauge value (unknown labels give 0).
        int hashCode = str.hashCode();
        if (hashCode != -1986416409) {
            if (hashCode != -1918885129) {
                if (hashCode != -1895373570 || !str.equals("QUENTE")) {
                    f = 0.0f;
                } else {
                    f = 3.0f;
                }
            } else if (!str.equals("AQUECENDO")) {
                f = 0.0f;
            } else {
                f = 1.0f;
            }
        } else if (!str.equals("NORMAL")) {
            f = 0.0f;
        } else {
            f = 2.0f;
        }
        // The gauge is looked up after the level is computed; when no engine-temperature gauge is
        // placed the computed level is discarded.
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.ENGINE_TEMP_STATE);
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, f);
        }
        return Unit.INSTANCE;
    }
}
