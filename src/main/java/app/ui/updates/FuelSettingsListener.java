/*
 * Handles the save button of the fuel settings dialog, which has a fuel percentage field and a
 * tank capacity field. The capacity is applied first, so a percentage entered at the same time is
 * set against the new capacity. The dialog closes when at least one field held a usable value;
 * when neither did, it stays open with an error toast so the user can correct the input.
 */
package app.ui.updates;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.obd.ObdBluetoothService;
import dialogs.ObdDialogPresenter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FuelSettingsListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public final EditText fuelPercentInput;

    public final EditText capacityInput;

    public final ObdDialogPresenter presenter;

    public FuelSettingsListener(EditText editText, EditText editText2, ObdDialogPresenter obdDialogPresenter, AlertDialog alertDialog) {
        this.fuelPercentInput = editText;
        this.capacityInput = editText2;
        this.presenter = obdDialogPresenter;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // Text that does not parse as a float, including an empty field, becomes null and counts
        // as not entered.
        Float floatOrNull = StringsKt.toFloatOrNull(this.fuelPercentInput.getText().toString());
        Float floatOrNull2 = StringsKt.toFloatOrNull(this.capacityInput.getText().toString());
        ObdDialogPresenter obdDialogPresenter = this.presenter;
        Intrinsics.checkNotNullParameter(obdDialogPresenter, "this$0");
        AlertDialog alertDialog = this.dialog;
        // Capacity counts only when strictly positive; zero or negative input is ignored.
        if (floatOrNull2 != null && floatOrNull2.floatValue() > 0.0f) {
            ObdBluetoothService obdBluetoothService = (ObdBluetoothService) obdDialogPresenter.service;
            float floatValue = floatOrNull2.floatValue();
            obdBluetoothService.tankCapacityLiters = floatValue;
            // Stored in the service field and persisted under tankCapacityLiters, so the new
            // capacity is kept after a restart; apply writes asynchronously.
            obdBluetoothService.prefs.edit().putFloat("tankCapacityLiters", floatValue).apply();
            float f = obdBluetoothService.remainingFuelLiters;
            // Re-derives the percentage from the litres already tracked, for example 20 L
            // remaining in a new 50 L tank gives 40 percent; a negative remaining value leaves the
            // percentage untouched.
            if (f >= 0.0f && floatValue > 0.0f) {
                obdBluetoothService.fuelLevelPct.setValue(Float.valueOf((f / floatValue) * 100.0f));
            }
        }
        if (floatOrNull != null) {
            float floatValue2 = floatOrNull.floatValue();
            // Percentages outside 0 to 100, such as 120, are rejected here; when a valid capacity
            // was also entered it is still saved and reported by the branch below.
            if (0.0f <= floatValue2 && floatValue2 <= 100.0f) {
                ((ObdBluetoothService) obdDialogPresenter.service).setFuelPercent(floatOrNull);
                Toast.makeText((Context) obdDialogPresenter.context, "Combustível definido para " + floatOrNull + "%", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
                // Returning here means a successful percentage update hides the capacity toast,
                // even if capacity was also changed.
                return;
            }
        }
        if (floatOrNull2 != null && floatOrNull2.floatValue() > 0.0f) {
            Toast.makeText((Context) obdDialogPresenter.context, "Capacidade atualizada para " + floatOrNull2 + " L", Toast.LENGTH_SHORT).show();
            alertDialog.dismiss();
            return;
        }
        // Reached only when neither field was usable; the dialog is left open.
        Toast.makeText((Context) obdDialogPresenter.context, "Insira um valor válido", Toast.LENGTH_SHORT).show();
    }
}
