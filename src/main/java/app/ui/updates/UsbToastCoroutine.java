/*
 * Shows each USB status string from a flow as a short toast that starts with "USB: ". The
 * one-argument constructor makes the starting instance with no continuation. invoke then builds a
 * fresh instance through create that holds the emitted value, and returns the result of running
 * its body, which shows the text unless it is null.
 */
package app.ui.updates;

import android.widget.Toast;

import com.norvomex.app.ui.MainActivity;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class UsbToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Stored as Object by create and cast to String in invokeSuspend; invoke has already cast the
     * incoming value to String.
     */
    public Object message;
    public final MainActivity activity;



    /** The piece as a collector of its flow, with no continuation of its own yet. */
    public UsbToastCoroutine(MainActivity mainActivity) {
        this(mainActivity, null);
    }

    public UsbToastCoroutine(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        UsbToastCoroutine coroutine = new UsbToastCoroutine(this.activity, continuation);
        coroutine.message = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // Unlike the gauge updaters, this returns invokeSuspend's result directly, and that result
        // is always Unit here.
        return ((UsbToastCoroutine) this.create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        String str = (String) this.message;
        // A null message shows no toast.
        if (str != null) {
            Toast.makeText(this.activity, "USB: " + str, Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
    }
}
