package app.internal;

import android.view.View;
import android.widget.AdapterView;

import app.internal.e_2;

import j.t0_2;

/**
 * kind 0 needs owner as an e_2 and dialog as a DialogController; any other kind needs owner as a
 * t0_2.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object owner;
    public final Object dialog;

    public ItemClickListener(Object owner, int kind, Object dialog) {
        this.kind = kind;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (kind) {
            default:
                t0_2 popup = (t0_2) this.owner;
                // The selection is set before performItemClick. The popup is dismissed whether or
                // not a listener is set.
                popup.m0.setSelection(position);
                if (popup.m0.getOnItemClickListener() != null) {
                    popup.m0.performItemClick(view, position, popup.j0.getItemId(position));
                }
                popup.dismiss();
                return;
            case 0:
                e_2 params = (e_2) this.owner;
                params.h.onClick(((DialogController) this.dialog).dialog, position);
                // The dialog closes after a pick unless params.i is set.
                if (!params.i) {
                    ((DialogController) this.dialog).dialog.i();
                    return;
                }
                return;
        }
    }
}
