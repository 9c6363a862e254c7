/*
 * Shows a battery voltage in the activity's voltage text as "BAT: " followed by the reading with
 * one decimal and a "V". create stores the float in a fresh instance, and invokeSuspend formats
 * and writes it.
 */
package app.ui.updates;

import android.widget.TextView;

import com.norvomex.app.ui.MainActivity;

import java.util.Arrays;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class VoltageUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public float voltage;

    public VoltageUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        VoltageUpdate voltageUpdate = new VoltageUpdate(this.activity, continuation);
        voltageUpdate.voltage = ((Number) value).floatValue();
        return voltageUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((VoltageUpdate) create(Float.valueOf(((Number) value).floatValue()), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float v = this.voltage;
        // Zero, negative and NaN readings leave the previous text unchanged, because each
        // comparison with NaN is false.
        if (v > 0.0f) {
            TextView txtVoltage = this.activity.txtVoltage;
            if (txtVoltage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtVoltage");
                throw null;
            }
            Object[] objArr = {Float.valueOf(v)};
            // Rounded half-up to one decimal in the default locale, so 13.96f gives "14.0V", and
            // the decimal separator may be a comma in some locales.
            String format = String.format("%.1fV", Arrays.copyOf(objArr, objArr.length));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            // The prefix is joined after formatting, so the final text reads like "BAT: 14.0V".
            txtVoltage.setText("BAT: ".concat(format));
        }
        return Unit.INSTANCE;
    }
}
