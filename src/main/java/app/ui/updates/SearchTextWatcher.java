/*
 * Debounces a search box. Each edit first cancels the search still waiting in the shared holder.
 * If the trimmed text has at least three characters, a new SearchRunnable is scheduled 500 ms
 * later and stored in the holder. Shorter text clears the results layout and sets the navigation
 * service's results to an empty list instead. The holder is what lets the next call find and
 * cancel the pending task.
 */
package app.ui.updates;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import app.obd.NavigationService;
import com.norvomex.app.ui.MainActivity;
import kotlin.text.StringsKt;
import app.internal.SearchRunnable;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

public final class SearchTextWatcher implements TextWatcher {
    /**
     * Holds the last scheduled Runnable so the next edit can cancel it; it is replaced by each new
     * search but not cleared when the text becomes too short.
     */
    public final Ref.ObjectRef pendingHolder;
    public final LinearLayout resultsLayout;
    public final MainActivity activity;
    public final Handler handler;

    public SearchTextWatcher(Ref.ObjectRef pendingTaskHolder, LinearLayout linearLayout, MainActivity mainActivity, Handler handler2) {
        this.pendingHolder = pendingTaskHolder;
        this.resultsLayout = linearLayout;
        this.activity = mainActivity;
        this.handler = handler2;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String str;
        Ref.ObjectRef pendingTaskHolder = this.pendingHolder;
        Runnable runnable = (Runnable) pendingTaskHolder.element;
        Handler handler2 = this.handler;
        if (runnable != null) {
            // Cancelling first means only the last edit in a burst closer together than 500 ms
            // reaches the search.
            handler2.removeCallbacks(runnable);
        }
        // Null text becomes the empty string, which then takes the too-short path.
        if (editable == null || (str = editable.toString()) == null || (str = StringsKt.trim(str).toString()) == null) {
            str = "";
        }
        MainActivity mainActivity = this.activity;
        // For example, "  ab " trims to "ab", length 2, so the results are cleared and nothing is
        // scheduled.
        if (str.length() < 3) {
            this.resultsLayout.removeAllViews();
            NavigationService navigationService = mainActivity.navService;
            if (navigationService != null) {
                navigationService.resultsState.setValue(CollectionsKt.emptyList());
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("navService");
            throw null;
        }
        // The 24 is passed unchanged to SearchRunnable together with the trimmed query.
        SearchRunnable searchRunnable = new SearchRunnable(mainActivity, 24, str);
        pendingTaskHolder.element = searchRunnable;
        handler2.postDelayed(searchRunnable, 500);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
