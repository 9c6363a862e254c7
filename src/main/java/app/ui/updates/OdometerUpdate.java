/*
 * Writes each odometer reading to the activity's odometer text. invoke truncates the incoming
 * Number to int, create puts it in a new instance for the same activity, and invokeSuspend formats
 * it. Zero or negative readings show a placeholder, so a reading of 0 never shows as "ODO: 0 km".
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

public final class OdometerUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public int odometerKm;
    public final MainActivity activity;

    public OdometerUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((OdometerUpdate) create(Integer.valueOf(((Number) obj).intValue()), (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        OdometerUpdate odometerUpdate = new OdometerUpdate(this.activity, continuation);
        odometerUpdate.odometerKm = ((Number) value).intValue();
        return odometerUpdate;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        int km = this.odometerKm;
        MainActivity mainActivity = this.activity;
        // For example, 15234 gives "ODO: 15234 km", while 0 or -1 fall through to "ODO: -- km".
        if (km > 0) {
            TextView textView = mainActivity.txtOdometer;
            // If the text view is unset, both branches throw instead of skipping the update.
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtOdometer");
                throw null;
            }
            textView.setText("ODO: " + km + " km");
        } else {
            TextView textView2 = mainActivity.txtOdometer;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtOdometer");
                throw null;
            }
            textView2.setText("ODO: -- km");
        }
        return Unit.INSTANCE;
    }
}
