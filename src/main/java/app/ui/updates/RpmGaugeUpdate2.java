/*
 * Moves the main RPM needle for each value of its flow, but only while the USB Arduino service
 * reports a connection. The collector from the one-argument constructor gets values through
 * invoke, which truncates them to int and has create make a per-value copy. invokeSuspend reads
 * the service's connected flag and animates the gauge. While disconnected, each value is dropped,
 * so the needle keeps its last position.
 */
package app.ui.updates;

import app.obd.UsbArduinoService;
import com.norvomex.app.ui.GaugeView;
import com.norvomex.app.ui.MainActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class RpmGaugeUpdate2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public int rpm;
    public final MainActivity activity;

    /** The piece as a collector of its flow, with no continuation of its own yet. */
    public RpmGaugeUpdate2(MainActivity mainActivity) {
        this(mainActivity, null);
    }

    public RpmGaugeUpdate2(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((RpmGaugeUpdate2) create(Integer.valueOf(((Number) value).intValue()), (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        RpmGaugeUpdate2 rpmGaugeUpdate2 = new RpmGaugeUpdate2(this.activity, continuation);
        rpmGaugeUpdate2.rpm = ((Number) value).intValue();
        return rpmGaugeUpdate2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        int value = this.rpm;
        MainActivity mainActivity = this.activity;
        // The service must be set before the first value arrives; otherwise this throws even when
        // the gauge itself exists.
        UsbArduinoService arduinoUsbMonitor = mainActivity.usbService;
        if (arduinoUsbMonitor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usbService");
            throw null;
        }
        // getValue reads the current state without suspending, so the check reflects the
        // connection at the moment each value is handled, not when collection started.
        if (((Boolean) arduinoUsbMonitor.connectedFlow.getValue()).booleanValue()) {
            GaugeView gaugeView = mainActivity.gaugeRpm;
            if (gaugeView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gaugeRpm");
                throw null;
            }
            GaugeView.animateNeedleTo(gaugeView, value);
        }
        return Unit.INSTANCE;
    }
}
