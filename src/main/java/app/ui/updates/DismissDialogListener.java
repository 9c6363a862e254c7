/*
 * Click listener that closes the AlertDialog it was built with; both variant values lead to the
 * same dismiss call, so the variant has no effect on behaviour.
 */
package app.ui.updates;

import android.app.AlertDialog;
import android.view.View;

import com.norvomex.app.ui.MainActivity;

public final class DismissDialogListener implements View.OnClickListener {

    public final int variant;
    public final AlertDialog dialog;

    public DismissDialogListener(AlertDialog alertDialog, int i) {
        this.variant = i;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.variant;
        AlertDialog alertDialog = this.dialog;
        // Either branch dismisses the dialog and returns.
        switch (i) {
            case 0:
                alertDialog.dismiss();
                return;
            default:
                alertDialog.dismiss();
                return;
        }
    }
}
