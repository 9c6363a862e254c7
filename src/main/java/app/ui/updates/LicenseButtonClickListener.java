/*
 * One click handler serves three license-screen actions, chosen by the id given to the
 * constructor. Id 0 checks the typed key and launches a LicenseCheckJob. Id 1 launches a
 * StartTrialJob. Any other id opens device management with the typed key, or with the stored key
 * when the field is blank. Both launching branches set the activity busy before launching in its
 * lifecycle scope, and every branch reports problems through the status text.
 */
package app.ui.updates;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvomex.app.ui.LicenseActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.text.StringsKt;

public final class LicenseButtonClickListener implements View.OnClickListener {
    /**
     * 0 and 1 pick their own branches; every other value, negatives included, takes the default
     * branch.
     */
    public final int id;
    public final LicenseActivity activity;

    public LicenseButtonClickListener(LicenseActivity licenseActivity, int id) {
        this.id = id;
        this.activity = licenseActivity;
    }

    @Override
    public final void onClick(View view) {
        LicenseActivity licenseActivity = this.activity;
        switch (this.id) {
            case 0:
                int idleState = LicenseActivity.IDLE_STATE;
                Intrinsics.checkNotNullParameter(licenseActivity, "this$0");
                EditText editText = licenseActivity.keyInput;
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("input");
                    throw null;
                }
                // Surrounding whitespace is stripped, so "  ABC  " is sent as "ABC", and a field
                // of only spaces counts as blank.
                String key = StringsKt.trim(editText.getText().toString()).toString();
                // A blank key stops here with a prompt in the status text; busy is not set and no
                // job is launched.
                if (StringsKt.isBlank(key)) {
                    TextView statusText = licenseActivity.statusText;
                    if (statusText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("status");
                        throw null;
                    }
                    statusText.setText("Digite a chave que você recebeu por e-mail.");
                    return;
                }
                // Busy is set before the launch, so the busy state is already in place when the
                // job starts.
                licenseActivity.setBusy(true);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(licenseActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LicenseCheckJob(licenseActivity, key, null));
                return;
            case 1:
                int idleState2 = LicenseActivity.IDLE_STATE;
                Intrinsics.checkNotNullParameter(licenseActivity, "this$0");
                // The trial branch reads no input, so no key validation happens before the launch.
                licenseActivity.setBusy(true);
                TextView statusText2 = licenseActivity.statusText;
                if (statusText2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("status");
                    throw null;
                }
                // The status colour is reset first because the default branch may have left the
                // status in the colour it uses for its blank-key message.
                statusText2.setTextColor(Color.parseColor("#888899"));
                TextView statusText3 = licenseActivity.statusText;
                if (statusText3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("status");
                    throw null;
                }
                statusText3.setText("Iniciando seu teste grátis…");
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(licenseActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartTrialJob(licenseActivity, null));
                return;
            default:
                int idleState3 = LicenseActivity.IDLE_STATE;
                Intrinsics.checkNotNullParameter(licenseActivity, "this$0");
                EditText editText3 = licenseActivity.keyInput;
                if (editText3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("input");
                    throw null;
                }
                String key2 = StringsKt.trim(editText3.getText().toString()).toString();
                if (StringsKt.isBlank(key2)) {
                    // Fall back to the key saved from an earlier activation
                    String storedKey = licenseActivity.getSharedPreferences("NorvoMexLicense", 0).getString("license_key", null);
                    // A stored key that is missing or blank counts the same as having none.
                    if (!(storedKey == null || StringsKt.isBlank(storedKey))) {
                        key2 = storedKey;
                    } else {
                        key2 = null;
                    }
                    // Null becomes an empty string, so the check below rejects both the no-key and
                    // the blank-key cases with one test.
                    if (key2 == null) {
                        key2 = "";
                    }
                }
                // Blank here only when both the field and the stored key are blank.
                if (StringsKt.isBlank(key2)) {
                    TextView statusText4 = licenseActivity.statusText;
                    if (statusText4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("status");
                        throw null;
                    }
                    statusText4.setTextColor(Color.parseColor("#FF5252"));
                    TextView statusText5 = licenseActivity.statusText;
                    if (statusText5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("status");
                        throw null;
                    }
                    statusText5.setText("Digite sua chave primeiro para gerenciar os dispositivos.");
                } else {
                    // The typed key takes priority: the stored key is used only when the field is
                    // blank, even if the two differ.
                    licenseActivity.showDevices(key2);
                }
                return;
        }
    }
}
