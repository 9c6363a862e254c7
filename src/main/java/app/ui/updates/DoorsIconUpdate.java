/*
 * Reflects a doors-open flag on the activity's door icon as a one-shot coroutine body. create
 * stores the Boolean in a new instance tied to the same activity. invoke runs it at once and
 * returns whatever invokeSuspend returns. invokeSuspend sets both the icon's opacity and its text
 * color, and since nothing suspends, the update completes within a single call.
 */
package app.ui.updates;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.norvomex.app.ui.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class DoorsIconUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean doorsOpen;
    public final MainActivity activity;

    public DoorsIconUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        DoorsIconUpdate doorsIconUpdate = new DoorsIconUpdate(activity, continuation);
        doorsIconUpdate.doorsOpen = ((Boolean) value).booleanValue();
        return doorsIconUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        boolean booleanValue = ((Boolean) value).booleanValue();
        Continuation continuation = (Continuation) completion;
        return ((DoorsIconUpdate) create(Boolean.valueOf(booleanValue), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        boolean isOpen = this.doorsOpen;
        MainActivity mainActivity = activity;
        View view = mainActivity.iconDoors;
        TextView textView = null;
        if (view != null) {
            // Open shows the icon at full opacity; closed drops it to 0.3, so it stays visible but
            // faded.
            view.setAlpha(isOpen ? 1.0f : 0.3f);
            // iconDoors is read a second time for the color change, and both reads throw if the
            // field was never assigned.
            TextView textView2 = mainActivity.iconDoors;
            if (textView2 != null) {
                textView = textView2;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("iconDoors");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("iconDoors");
            throw null;
        }
        // Open uses the highlight color; -1 is the ARGB int for opaque white, used when the doors
        // are closed.
        textView.setTextColor(isOpen ? Color.parseColor("#FF1744") : -1);
        return Unit.INSTANCE;
    }
}
