/*
 * Handles a tap on one device's revoke button. It disables the button, shows an ellipsis as its
 * text, and launches a RemoveLicenseTask in the activity's lifecycle scope. The activity, key,
 * list layout, sub text view, button and DeviceInfo captured in the constructor are passed on to
 * that task.
 */
package app.ui.updates;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dashboard.DeviceInfo;
import com.norvomex.app.ui.LicenseActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.LifecycleOwnerKt;

public final class DeviceRevokeClickListener implements View.OnClickListener {
    public final TextView btnRevoke;
    public final LicenseActivity activity;
    public final String key;
    public final LinearLayout list;
    public final TextView sub;
    public final DeviceInfo dev;

    public DeviceRevokeClickListener(TextView textView, LicenseActivity licenseActivity, String str, LinearLayout linearLayout, TextView textView2, DeviceInfo deviceInfo) {
        this.btnRevoke = textView;
        this.activity = licenseActivity;
        this.key = str;
        this.list = linearLayout;
        this.sub = textView2;
        this.dev = deviceInfo;
    }

    @Override
    public final void onClick(View view) {
        TextView revokeButton = this.btnRevoke;
        LicenseActivity activity = this.activity;
        String key = this.key;
        LinearLayout list = this.list;
        TextView sub = this.sub;
        DeviceInfo dev = this.dev;
        int idleState = LicenseActivity.IDLE_STATE;
        // Every captured reference is null-checked first, so a null throws before the button is
        // changed or anything is launched.
        Intrinsics.checkNotNullParameter(revokeButton, "$this_apply");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(key, "$key");
        Intrinsics.checkNotNullParameter(list, "$list");
        Intrinsics.checkNotNullParameter(sub, "$sub");
        Intrinsics.checkNotNullParameter(dev, "$dev");
        // The button is disabled before the launch, so further taps cannot start a second removal
        // while it stays disabled.
        revokeButton.setEnabled(false);
        revokeButton.setText("…");
        // The lifecycle scope cancels the task when the activity is destroyed;
        // CoroutineStart.DEFAULT schedules it right away.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RemoveLicenseTask(activity, key, list, sub, revokeButton, dev, null));
    }
}
