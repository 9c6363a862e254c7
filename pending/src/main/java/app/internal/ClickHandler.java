package app.internal;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import i.q_2;

import j.u3_2;

/**
 * kind decides what target is: 0 a DialogController, 1 a Toolbar, any other value an l_2 picker.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // default is written before case 0, but Java still matches case 0 by its value.
        switch (kind) {
            case 1:
                u3_2 presenter = ((Toolbar) this.target).u0;
                // Collapses the expanded action view if there is one; otherwise the click does
                // nothing.
                q_2 expandedItem = presenter == null ? null : presenter.H;
                if (expandedItem != null) {
                    expandedItem.collapseActionView();
                    return;
                }
                return;
            default:
                com.google.android.material.datepicker.l_2 picker = (com.google.android.material.datepicker.l_2) this.target;
                int mode = picker.C0;
                // Toggles C0 between 1 and 2; any other mode is ignored.
                if (mode == 2) {
                    picker.K(1);
                    return;
                } else {
                    if (mode == 1) {
                        picker.K(2);
                        return;
                    }
                    return;
                }
            case 0:
                Button button = ((DialogController) this.target).positiveButton;
                ((DialogController) this.target).handler.obtainMessage(1, ((DialogController) this.target).dialog).sendToTarget();
                return;
        }
    }
}
