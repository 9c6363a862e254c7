/*
 * Handles button clicks on the OBD dialogs, and the mode field fixed by each constructor decides
 * what a click does. Mode 0 disconnects the activity's OBD Bluetooth service, closes the dialog
 * and shows a short toast. Mode 1 closes the dialog, reads the current confirmed and pending
 * trouble code lists from the service's flows, and opens a new dialog that lists them; its
 * negative button gets a DialogActionListener with action 3. Both paths need the activity's
 * obdService to be set, or Kotlin's uninitialized-property exception is thrown.
 */
package app.ui.updates;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.norvomex.app.R;
import app.obd.ObdBluetoothService;
import com.norvomex.app.ui.MainActivity;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class DtcDialogClickListener implements View.OnClickListener {
    /**
     * Either 0 or 1, set only by which constructor runs; onClick treats every value other than 0
     * like 1.
     */
    public final int mode;
    public final AlertDialog dialog;
    public final MainActivity activity;

    /**
     * The argument order, dialog first, selects mode 1, the trouble code report.
     */
    public DtcDialogClickListener(AlertDialog dialog, MainActivity activity) {
        this.mode = 1;
        this.dialog = dialog;
        this.activity = activity;
    }

    /**
     * The argument order, activity first, selects mode 0, the disconnect action.
     */
    public DtcDialogClickListener(MainActivity activity, AlertDialog dialog) {
        this.mode = 0;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ObdBluetoothService services = this.activity.obdService;
                if (services != null) {
                    services.disconnect();
                    // The dialog is closed only when a service exists; otherwise the throw below
                    // leaves it open.
                    this.dialog.dismiss();
                    Toast.makeText(this.activity, "OBD2 desconectado", Toast.LENGTH_SHORT).show();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("obdService");
                    throw null;
                }

                return;
            default:
                MainActivity ctx = this.activity;
                Intrinsics.checkNotNullParameter(ctx, "this$0");
                // Mode 1 dismisses the current dialog before it checks obdService, so the dialog
                // closes even when the service is missing and the exception follows.
                this.dialog.dismiss();
                ObdBluetoothService services2 = this.activity.obdService;
                if (services2 != null) {
                    // getValue reads the current list once, so the report doesn't change if new
                    // codes arrive while it is open.
                    List confirmed = (List) services2.getDtcsFlow().getValue();
                    ObdBluetoothService services3 = this.activity.obdService;
                    if (services3 != null) {
                        List pending = (List) services3.getPendingDtcsFlow().getValue();
                        StringBuilder sb = new StringBuilder();
                        // When both lists are empty, a single clean-system message is shown;
                        // otherwise each non-empty list gets a heading and one bullet line per
                        // code.
                        if (confirmed.isEmpty() && pending.isEmpty()) {
                            sb.append("Nenhum código de falha encontrado.\nO sistema está limpo.");
                        } else {
                            if (!confirmed.isEmpty()) {
                                sb.append("DTCs Confirmados:\n");
                                Iterator confirmedIterator = confirmed.iterator();

                                while (confirmedIterator.hasNext()) {
                                    String code = (String) confirmedIterator.next();
                                    // For example, confirmed [P0300, P0171] with no pending codes
                                    // gives a heading line, two bullet lines and a trailing blank
                                    // line.
                                    sb.append("• " + code + "\n");
                                }

                                // This blank line separates the confirmed block from a pending
                                // block that may follow it.
                                sb.append("\n");
                            }

                            if (!pending.isEmpty()) {
                                sb.append("DTCs Pendentes:\n");
                                Iterator pendingIterator = pending.iterator();

                                while (pendingIterator.hasNext()) {
                                    String code2 = (String) pendingIterator.next();
                                    sb.append("• " + code2 + "\n");
                                }
                            }
                        }

                        new AlertDialog.Builder(ctx, R.style.Theme_NorvoMex_Dialog)
                                .setTitle("\uD83D\uDCDD Diagnóstico (DTCs)")
                                .setMessage(StringsKt.trim((CharSequence) sb.toString()).toString())
                                .setPositiveButton("Fechar", null)
                                .setNegativeButton("Apagar Falhas", new DialogActionListener(ctx, 3))
                                .show();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("obdService");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("obdService");
                    throw null;
                }

        }
    }
}
