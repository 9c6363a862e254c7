/*
 * Reacts to a media-active flag by marking the media button active, unless the media panel is
 * already showing. As with the other suspend-lambda updaters, each emission runs on a fresh copy
 * built by create that holds the flag and the caller's continuation. Only a true flag changes
 * anything. A false flag leaves the button's current text and color in place, so this code never
 * reverts the button.
 */
package app.ui.updates;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import com.norvomex.app.ui.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class MediaButtonUpdater extends SuspendLambda implements Function2<Boolean, Continuation<? super Unit>, Object> {
    public boolean mediaActive;
    public final MainActivity activity;

    public MediaButtonUpdater(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        MediaButtonUpdater mediaButtonUpdater = new MediaButtonUpdater(this.activity, continuation);
        mediaButtonUpdater.mediaActive = ((Boolean) value).booleanValue();
        return mediaButtonUpdater;
    }

    @Override
    public final Object invoke(Boolean value, Continuation<? super Unit> continuation) {
        return ((MediaButtonUpdater) create(Boolean.valueOf(value.booleanValue()), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        boolean active = this.mediaActive;
        MainActivity mainActivity = this.activity;
        // mediaPanel is read only when the flag is true, so an unassigned panel makes only a true
        // emission fail.
        if (active) {
            View mediaPanel = mainActivity.mediaPanel;
            if (mediaPanel == null) {
                // An unassigned field makes the run throw UninitializedPropertyAccessException,
                // which ends this coroutine with that failure.
                Intrinsics.throwUninitializedPropertyAccessException("mediaPanel");
                throw null;
            }
            // панель медиа уже открыта — кнопку не трогаем
            if (mediaPanel.getVisibility() == View.VISIBLE) {
                return Unit.INSTANCE;
            }
        }
        // This branch is reached with active true only when the panel is INVISIBLE or GONE.
        if (active) {
            TextView textView = mainActivity.btnMedia;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnMedia");
                throw null;
            }
            // Color.parseColor turns the hex string into a packed ARGB int on every run.
            textView.setTextColor(Color.parseColor("#00E5FF"));
            TextView textView2 = mainActivity.btnMedia;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnMedia");
                throw null;
            }
            textView2.setText("♫ MEDIA ✓");
        }
        return Unit.INSTANCE;
    }
}
