/*
 * A suspend lambda that takes each coolant temperature and writes "COOL: <n>°C" into the
 * activity's txtCoolant, but only while the USB service's connectedFlow reads true. create makes a
 * fresh instance that shares the activity and holds one value, and invoke runs that instance's
 * invokeSuspend at once, so no call ever suspends. If usbService or txtCoolant is still
 * uninitialized, the call throws instead of skipping.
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

public final class UsbCoolantTextUpdater extends SuspendLambda implements Function2<Integer, Continuation<? super Unit>, Object> {
    /**
     * Holds the value for one run and is set only by create; it stays 0 in the instance handed
     * over as the collector.
     */
    public int coolantTemp;
    public final MainActivity activity;

    public UsbCoolantTextUpdater(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        UsbCoolantTextUpdater coolantTextUpdater = new UsbCoolantTextUpdater(this.activity, continuation);
        // The value arrives boxed as a Number, such as the Integer that invoke builds.
        coolantTextUpdater.coolantTemp = ((Number) value).intValue();
        return coolantTextUpdater;
    }

    @Override
    public final Object invoke(Integer value, Continuation<? super Unit> continuation) {
        return ((UsbCoolantTextUpdater) create(Integer.valueOf(value.intValue()), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        int intValue = this.coolantTemp;
        MainActivity mainActivity = this.activity;
        UsbArduinoService usbService = mainActivity.usbService;
        if (usbService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usbService");
            throw null;
        }
        // While disconnected the text keeps its last value; for example, 92 gives "COOL: 92°C".
        if ((Boolean) usbService.connectedFlow.getValue()) {
            TextView textView = mainActivity.txtCoolant;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtCoolant");
                throw null;
            }
            textView.setText("COOL: " + intValue + "°C");
        }
        return Unit.INSTANCE;
    }
}
