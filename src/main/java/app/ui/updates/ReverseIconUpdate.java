/*
 * Shows whether reverse is engaged by fading or highlighting the activity's reverse icon, as a
 * one-shot coroutine body. create stores the Boolean in a fresh instance bound to the same
 * activity. invoke runs it at once and returns invokeSuspend's result. invokeSuspend applies both
 * the opacity and the text color, and since it never suspends, it completes within the same call.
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

public final class ReverseIconUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean reverseOn;
    public final MainActivity activity;

    public ReverseIconUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ReverseIconUpdate reverseIconUpdate = new ReverseIconUpdate(activity, continuation);
        reverseIconUpdate.reverseOn = ((Boolean) obj).booleanValue();
        return reverseIconUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        boolean booleanValue = ((Boolean) value).booleanValue();
        Continuation continuation = (Continuation) completion;
        return ((ReverseIconUpdate) create(Boolean.valueOf(booleanValue), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        boolean isReverse = this.reverseOn;
        MainActivity mainActivity = activity;
        View view = mainActivity.iconReverse;
        TextView textView = null;
        if (view != null) {
            // Engaged gives full opacity; off gives 0.3, which keeps the icon faintly visible.
            view.setAlpha(isReverse ? 1.0f : 0.3f);
            // iconReverse is read again for the color change; both reads throw if the field was
            // never assigned.
            TextView textView2 = mainActivity.iconReverse;
            if (textView2 != null) {
                textView = textView2;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("iconReverse");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("iconReverse");
            throw null;
        }
        // Engaged uses the highlight color; -1 is opaque white as an ARGB int, used when reverse
        // is off.
        textView.setTextColor(isReverse ? Color.parseColor("#FF1744") : -1);
        return Unit.INSTANCE;
    }
}
