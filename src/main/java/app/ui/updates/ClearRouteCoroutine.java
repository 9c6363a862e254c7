/*
 * Works as one step of a flow collector. invoke copies the boolean into a new instance through
 * create and runs invokeSuspend straight away. That body calls the clearRoute JavaScript function
 * in the activity's map WebView only when the flag is false and the activity reports the map as
 * loaded.
 */
package app.ui.updates;

import android.webkit.WebView;

import com.norvomex.app.ui.MainActivity;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

/**
 * Suspend lambda reacting to a hidden flag: when the view becomes visible while the map is
 * loaded, the map route is cleared.
 */
public final class ClearRouteCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Copied from the emitted Boolean by create; true means nothing is done.
     */
    public boolean hidden;
    public final MainActivity activity;



    public ClearRouteCoroutine(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        ClearRouteCoroutine coroutine = new ClearRouteCoroutine(this.activity, continuation);
        coroutine.hidden = ((Boolean) value).booleanValue();
        return coroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        boolean newHidden = ((Boolean) value).booleanValue();
        ClearRouteCoroutine coroutine = (ClearRouteCoroutine) this.create(Boolean.valueOf(newHidden), (Continuation) completion);
        Unit unitValue = Unit.INSTANCE;
        coroutine.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Both conditions must hold; hidden=false with mapLoaded=false does nothing.
        if (!this.hidden && this.activity.mapLoaded) {
            WebView webView = this.activity.mapWebView;
            // A null WebView here raises Kotlin's uninitialized-property exception naming
            // mapWebView, so this path needs mapWebView set whenever mapLoaded is true.
            if (webView != null)
                webView.evaluateJavascript("clearRoute()", null);
            else
                Intrinsics.throwUninitializedPropertyAccessException("mapWebView");
        }
        return Unit.INSTANCE;
    }
}
