/*
 * Animates the QUALITY mini gauge to each integer value from a flow, as a Kotlin suspend lambda.
 * invoke calls create to get a fresh copy that stores the value and the caller's continuation,
 * then runs invokeSuspend on that copy. Unlike the float updaters, this one stores and passes an
 * int.
 */
package app.ui.updates;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.MiniGaugeView;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class QualityGaugeUpdater extends SuspendLambda implements Function2<Integer, Continuation<? super Unit>, Object> {
    public int value;
    public final MainActivity activity;

    /** The piece as a collector of its flow, with no continuation of its own yet. */
    public QualityGaugeUpdater(MainActivity mainActivity) {
        this(mainActivity, null);
    }

    public QualityGaugeUpdater(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object newValue, Continuation<?> continuation) {
        QualityGaugeUpdater qualityGaugeUpdater = new QualityGaugeUpdater(this.activity, continuation);
        // intValue truncates toward zero, so a boxed 87.9 reaching create would be stored as 87.
        qualityGaugeUpdater.value = ((Number) newValue).intValue();
        return qualityGaugeUpdater;
    }

    @Override
    public final Object invoke(Integer newValue, Continuation<? super Unit> continuation) {
        return ((QualityGaugeUpdater) create(Integer.valueOf(newValue.intValue()), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        int quality = this.value;
        // When the map has no QUALITY gauge, the value is dropped. Otherwise the int is handed to
        // animateToValue unscaled.
        MiniGaugeView miniGaugeView = (MiniGaugeView) this.activity.miniGauges.get(MiniGaugeType.QUALITY);
        if (miniGaugeView != null) {
            MiniGaugeView.animateToValue(miniGaugeView, quality);
        }
        return Unit.INSTANCE;
    }
}
