/*
 * The same shape as the coolant updater, but for battery voltage: it writes "BAT: " plus the volts
 * to one decimal into txtVoltage. It does so only while connectedFlow reads true and the reading
 * is above zero. create copies the activity into a fresh instance that carries the value, and
 * invoke runs it at once. An uninitialized usbService or txtVoltage throws.
 */
package app.ui.updates;

import android.widget.TextView;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.obd.UsbArduinoService;
import com.norvomex.app.ui.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class UsbVoltageTextUpdater extends SuspendLambda implements Function2<Float, Continuation<? super Unit>, Object> {
    public float voltage;
    public final MainActivity activity;

    /** The piece as a collector of its flow, with no continuation of its own yet. */
    public UsbVoltageTextUpdater(MainActivity mainActivity) {
        // The continuation is null here, so this instance serves only as the function passed to
        // collectAll in observeUsbVoltage.
        this(mainActivity, null);
    }

    public UsbVoltageTextUpdater(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        UsbVoltageTextUpdater voltageTextUpdater = new UsbVoltageTextUpdater(this.activity, continuation);
        voltageTextUpdater.voltage = ((Number) value).floatValue();
        return voltageTextUpdater;
    }

    @Override
    public final Object invoke(Float value, Continuation<? super Unit> continuation) {
        return ((UsbVoltageTextUpdater) create(Float.valueOf(value.floatValue()), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float volts = this.voltage;
        MainActivity mainActivity = this.activity;
        UsbArduinoService usbService = mainActivity.usbService;
        if (usbService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usbService");
            throw null;
        }
        // A zero or negative reading leaves the previous text in place rather than showing "BAT:
        // 0.0V".
        if ((Boolean) usbService.connectedFlow.getValue() && volts > 0.0f) {
            TextView textView = mainActivity.txtVoltage;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtVoltage");
                throw null;
            }
            // %.1f rounds in the default locale, so 12.64f becomes "12.6V", and some locales use a
            // comma as the separator.
            String format = String.format("%.1fV", Arrays.copyOf(new Object[]{Float.valueOf(volts)}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            textView.setText("BAT: ".concat(format));
        }
        return Unit.INSTANCE;
    }
}
