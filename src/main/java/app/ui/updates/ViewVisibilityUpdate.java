/*
 * Hands a Boolean and one TextView to a ViewUpdateRunnable and posts it to the UI thread, as a
 * one-shot coroutine body. create binds the same activity and view to a new instance holding the
 * flag, invoke runs it immediately, and invokeSuspend only posts the runnable.
 */
package app.ui.updates;

import android.widget.TextView;

import com.norvomex.app.ui.MainActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ViewVisibilityUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean visible;
    public final MainActivity activity;
    public final TextView view;

    public ViewVisibilityUpdate(MainActivity mainActivity, TextView textView, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.view = textView;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        ViewVisibilityUpdate viewVisibilityUpdate = new ViewVisibilityUpdate(activity, view, continuation);
        viewVisibilityUpdate.visible = ((Boolean) value).booleanValue();
        return viewVisibilityUpdate;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        boolean booleanValue = ((Boolean) value).booleanValue();
        Continuation continuation = (Continuation) completion;
        return ((ViewVisibilityUpdate) create(Boolean.valueOf(booleanValue), continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // runOnUiThread runs the runnable immediately when already on the UI thread and queues it
        // otherwise, so this body may return before the view changes; 3 is passed unchanged to
        // ViewUpdateRunnable.
        activity.runOnUiThread(new ViewUpdateRunnable(3, view, this.visible));
        return Unit.INSTANCE;
    }
}
