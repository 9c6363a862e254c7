/*
 * Coroutine step that reflects the lights state on the main activity's lights icon. create copies
 * the boolean into a new instance bound to the activity, invoke runs it immediately, and
 * invokeSuspend updates the icon. The icon view must already be initialised, otherwise an
 * UninitializedPropertyAccessException is thrown instead of silently skipping the update.
 */
package app.ui.updates;

import android.graphics.Color;
import android.widget.TextView;

import com.norvomex.app.ui.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class LightsIconUpdate extends SuspendLambda implements Function2<Object, Object, Object> {

    public boolean lightsOn;
    public final MainActivity activity;

    public LightsIconUpdate(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        LightsIconUpdate update = new LightsIconUpdate(this.activity, continuation);
        // A non-Boolean value fails here with ClassCastException, and a null Boolean with
        // NullPointerException.
        update.lightsOn = ((Boolean) value).booleanValue();
        return update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((LightsIconUpdate) create(Boolean.valueOf(((Boolean) value).booleanValue()), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        boolean z = this.lightsOn;
        MainActivity mainActivity = this.activity;
        TextView textView = mainActivity.iconLights;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iconLights");
            throw null;
        }
        // Lights off dims the icon to 30 percent opacity instead of hiding it, so its position
        // stays visible.
        textView.setAlpha(z ? 1.0f : 0.3f);
        TextView textView2 = mainActivity.iconLights;
        if (textView2 != null) {
            // On shows green and off shows plain white, since -1 is the ARGB value of opaque
            // white.
            textView2.setTextColor(z ? Color.parseColor("#00E676") : -1);
            return Unit.INSTANCE;
        }
        // Reached only if iconLights became null between the two reads.
        Intrinsics.throwUninitializedPropertyAccessException("iconLights");
        throw null;
    }
}
