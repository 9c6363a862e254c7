/*
 * Click handler that either finishes the license activity or returns it to the activation screen,
 * depending on the flag fixed at construction.
 */
package app.ui.updates;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvomex.app.ui.LicenseActivity;
import kotlin.jvm.internal.Intrinsics;

public final class LicenseCloseClickListener implements View.OnClickListener {
    public final boolean finishOnClick;
    public final LicenseActivity activity;

    public LicenseCloseClickListener(LicenseActivity licenseActivity, boolean finishOnClick) {
        this.finishOnClick = finishOnClick;
        this.activity = licenseActivity;
    }

    @Override
    public final void onClick(View view) {
        int idleState = LicenseActivity.IDLE_STATE;
        LicenseActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The finish path returns before any view field is read, so an unassigned rootLayout
        // cannot throw there.
        if (this.finishOnClick) {
            activity.finish();
            return;
        }
        LinearLayout linearLayout = activity.rootLayout;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        // The saved root layout becomes the content again at full size, since -1 is MATCH_PARENT
        // for width and height. showActivation then runs with null, and the manage link gets its
        // label back.
        activity.setContentView(linearLayout, new LinearLayout.LayoutParams(-1, -1));
        activity.showActivation(null);
        TextView textView = activity.manageLink;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("manageLink");
            throw null;
        }
        textView.setText("Gerenciar dispositivos");
    }
}
