package app.ui.updates;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.norvomex.app.ui.MainActivity;
import o2.KotlinRuntime;
import o4.Unit;
import coroutine.context.Continuation;
import r4.CoroutineSingletons;
import s4.SuspendLambda;
import y4.Function2;

/**
 * Reacts to the reverse-gear flag by dimming or highlighting the reverse icon.
 */
public final class ReverseIconUpdate extends SuspendLambda implements Function2 {
    public boolean reverseOn;
    public final MainActivity activity;

    public ReverseIconUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ReverseIconUpdate reverseIconUpdate = new ReverseIconUpdate(activity, continuation);
        // Each emission gets a fresh instance carrying its own flag value.
        reverseIconUpdate.reverseOn = ((Boolean) obj).booleanValue();
        return reverseIconUpdate;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        Continuation continuation = (Continuation) obj2;
        return ((ReverseIconUpdate) create(Boolean.valueOf(booleanValue), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        KotlinRuntime.throwOnFailure(obj);
        boolean isReverse = this.reverseOn;
        MainActivity mainActivity = activity;
        View view = mainActivity.iconReverse;
        TextView textView = null;
        if (view != null) {
            // Reverse engaged shows the icon opaque in red; otherwise 30% alpha with white text
            // (-1 is opaque white).
            view.setAlpha(isReverse ? 1.0f : 0.3f);
            TextView textView2 = mainActivity.iconReverse;
            if (textView2 != null) {
                textView = textView2;
            } else {
                KotlinRuntime.throwUninitializedPropertyAccessException("iconReverse");
                throw null;
            }
        } else {
            KotlinRuntime.throwUninitializedPropertyAccessException("iconReverse");
            throw null;
        }
        textView.setTextColor(isReverse ? Color.parseColor("#FF1744") : -1);
        return Unit.INSTANCE;
    }
}
