/*
 * Confirms the shift-light RPM range entered in a dialog, with one field for the start RPM and one
 * for the cut RPM. Input that is empty or not an integer falls back to 2000 for the start and 4500
 * for the cut before validation. A valid pair is stored on the activity and persisted to shared
 * preferences, and a toast reports the applied range; an invalid pair only shows an error toast,
 * leaving the old values in place.
 */
package app.ui.updates;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.norvomex.app.ui.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ShiftTorqueDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public final EditText inputStart;

    public final EditText inputCut;

    public ShiftTorqueDialogListener(EditText editText, EditText editText2, MainActivity mainActivity) {
        this.inputStart = editText;
        this.inputCut = editText2;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int parseInt;
        int parseInt2;
        EditText editText = this.inputStart;
        Intrinsics.checkNotNullParameter(editText, "$inputStart");
        EditText editText2 = this.inputCut;
        Intrinsics.checkNotNullParameter(editText2, "$inputCut");
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        String string = editText.getText().toString();
        Intrinsics.checkNotNullParameter(string, "<this>");
        // Parsed in base 10; a decimal such as 2500.5 yields null and falls back to the default.
        Integer num = StringsKt.toIntOrNull(string, 10);
        if (num != null) {
            parseInt = num;
        } else {
            parseInt = 2000;
        }
        String string2 = editText2.getText().toString();
        Intrinsics.checkNotNullParameter(string2, "<this>");
        Integer num2 = StringsKt.toIntOrNull(string2, 10);
        if (num2 != null) {
            parseInt2 = num2;
        } else {
            parseInt2 = 4500;
        }
        // Requires cut above start, start of at least 500 and cut of at most 10000. Two empty
        // fields give 2000 and 4500, which pass; a start of 5000 with an empty cut gives 4500,
        // which is not above 5000 and is rejected.
        if (parseInt2 <= parseInt || parseInt < 500 || parseInt2 > 10000) {
            Toast.makeText(mainActivity, "Valores inválidos", Toast.LENGTH_SHORT).show();
            return;
        }
        // The in-memory fields change first, so the new range is used right away while the
        // asynchronous preference write finishes.
        mainActivity.shiftTorqueStart = parseInt;
        mainActivity.shiftTorqueCut = parseInt2;
        // Saved under shiftTorqueStart and shiftTorqueCut in a private preferences file, so the
        // range is kept after a restart.
        mainActivity.getSharedPreferences("NorvoMexPrefs", Context.MODE_PRIVATE).edit().putInt("shiftTorqueStart", parseInt).putInt("shiftTorqueCut", parseInt2).apply();
        Toast.makeText(mainActivity, "Shift: " + parseInt + " ~ " + parseInt2 + " RPM", Toast.LENGTH_SHORT).show();
    }
}
