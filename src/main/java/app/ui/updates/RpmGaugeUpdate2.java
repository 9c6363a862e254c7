package app.ui.updates;

import app.obd.ArduinoUsbMonitor;
import com.norvomex.app.ui.GaugeView;
import com.norvomex.app.ui.MainActivity;

/**
 * Moves the main RPM needle, but only while the USB monitor reports a connection.
 */
public final class RpmGaugeUpdate2 extends s4.g_2 implements y4.p_2 {
    public int rpm;
    public final MainActivity activity;

    /** The piece as a collector of its flow, with no continuation of its own yet. */
    public RpmGaugeUpdate2(MainActivity mainActivity) {
        this(mainActivity, null);
    }

    public RpmGaugeUpdate2(MainActivity mainActivity, q4.e_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object h(Object obj, Object continuation) {
        return ((RpmGaugeUpdate2) d(Integer.valueOf(((Number) obj).intValue()), (q4.e_2) continuation)).l(o4.h_2.a);
    }

    @Override
    public final q4.e_2 d(Object obj, q4.e_2 continuation) {
        RpmGaugeUpdate2 rpmGaugeUpdate2 = new RpmGaugeUpdate2(this.activity, continuation);
        rpmGaugeUpdate2.rpm = ((Number) obj).intValue();
        return rpmGaugeUpdate2;
    }

    @Override
    public final Object l(Object obj) {
        r4.a_2 coroutineSingletons = r4.a_2.COROUTINE_SUSPENDED;
        o2.h_2.f0(obj);
        int value = this.rpm;
        MainActivity mainActivity = this.activity;
        ArduinoUsbMonitor arduinoUsbMonitor = mainActivity.usbService;
        // usbService must already be set. If it is null, the named-field error is thrown instead
        // of the value being skipped.
        if (arduinoUsbMonitor == null) {
            o2.h_2.g0("usbService");
            throw null;
        }
        // The current connection state is read once for each value. Readings that arrive while
        // disconnected are dropped, not queued.
        if (((Boolean) arduinoUsbMonitor.connectedFlow.getValue()).booleanValue()) {
            GaugeView gaugeView = mainActivity.gaugeRpm;
            if (gaugeView == null) {
                o2.h_2.g0("gaugeRpm");
                throw null;
            }
            GaugeView.animateNeedleTo(gaugeView, value);
        }
        return o4.h_2.a;
    }
}
