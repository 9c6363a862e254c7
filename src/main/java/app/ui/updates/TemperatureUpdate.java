/*
 * Writes an integer temperature reading into the activity's temperature text with a "°C" suffix.
 * create narrows the incoming Number to int on a fresh instance, and invokeSuspend updates the
 * text.
 */
package app.ui.updates;

import android.widget.TextView;

import com.norvomex.app.ui.MainActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class TemperatureUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public int temperature;

    public TemperatureUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        TemperatureUpdate temperatureUpdate = new TemperatureUpdate(this.activity, continuation);
        // Any Number is narrowed with intValue, so a Float 36.7 becomes 36.
        temperatureUpdate.temperature = ((Number) value).intValue();
        return temperatureUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((TemperatureUpdate) create(Integer.valueOf(((Number) value).intValue()), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        int t = this.temperature;
        // A reading of exactly 0 is skipped and the previous text stays. Other values are shown as
        // they are: 92 becomes "92°C" and -5 becomes "-5°C".
        if (t != 0) {
            TextView txtTemperature = this.activity.txtTemperature;
            // A null txtTemperature throws UninitializedPropertyAccessException, but only for a
            // non-zero reading.
            if (txtTemperature == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtTemperature");
                throw null;
            }
            txtTemperature.setText(t + "°C");
        }
        return Unit.INSTANCE;
    }
}
