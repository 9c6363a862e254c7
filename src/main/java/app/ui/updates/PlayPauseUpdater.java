/*
 * Keeps the play/pause button in step with a playing flag from a flow. Each emission goes through
 * invoke, which uses create to make a copy holding the flag and the caller's continuation, then
 * runs invokeSuspend on that copy. The button's glyph and its text color are both chosen from the
 * same flag.
 */
package app.ui.updates;

import android.graphics.Color;
import android.widget.TextView;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import com.norvomex.app.ui.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class PlayPauseUpdater extends SuspendLambda implements Function2<Boolean, Continuation<? super Unit>, Object> {
    public boolean playing;
    public final MainActivity activity;

    public PlayPauseUpdater(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        PlayPauseUpdater playPauseUpdater = new PlayPauseUpdater(this.activity, continuation);
        playPauseUpdater.playing = ((Boolean) value).booleanValue();
        return playPauseUpdater;
    }

    @Override
    public final Object invoke(Boolean value, Continuation<? super Unit> continuation) {
        return ((PlayPauseUpdater) create(Boolean.valueOf(value.booleanValue()), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        boolean isPlaying = this.playing;
        TextView textView = this.activity.btnPlayPause;
        // If the activity has not assigned btnPlayPause yet, the run fails with
        // UninitializedPropertyAccessException before anything on screen changes.
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
            throw null;
        }
        // true shows the pause glyph and false shows the play glyph.
        textView.setText(isPlaying ? "⏸" : "▶");
        TextView textView2 = this.activity.btnPlayPause;
        if (textView2 != null) {
            // Playing and stopped each get their own color. Color.parseColor turns the hex string
            // into a packed ARGB int on every run.
            textView2.setTextColor(isPlaying ? Color.parseColor("#00E5FF") : Color.parseColor("#888899"));
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
        throw null;
    }
}
