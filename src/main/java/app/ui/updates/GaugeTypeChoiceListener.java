/*
 * Applies the mini-gauge type the user picked from a choice dialog to one gauge slot of the main
 * activity, then closes the dialog. The listener remembers which side and slot it was built for
 * and whether the list began with an empty choice, so the clicked row index can be turned back
 * into a MiniGaugeType.
 */
package app.ui.updates;

import android.content.DialogInterface;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GaugeTypeChoiceListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    /**
     * Must match the list shown in the dialog: true only when an empty entry sits in front of the
     * types in allTypes.
     */
    public final boolean hasEmptyOption;

    public final List allTypes;

    public final boolean sideFlag;

    /**
     * Slot position passed unchanged to replaceGauge, together with sideFlag.
     */
    public final int slotIndex;

    public GaugeTypeChoiceListener(boolean z, MainActivity mainActivity, boolean z2, int i, ArrayList arrayList) {
        this.hasEmptyOption = z;
        this.activity = mainActivity;
        this.sideFlag = z2;
        this.slotIndex = i;
        this.allTypes = arrayList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        List list = this.allTypes;
        Intrinsics.checkNotNullParameter(list, "$allTypes");
        // When an empty entry is listed first, the remaining indices are shifted by one.
        if (this.hasEmptyOption && i == 0) {
            mainActivity.replaceGauge(MiniGaugeType.EMPTY, this.sideFlag, this.slotIndex);
        } else {
            // For example, with an empty entry first, row 3 maps to allTypes index 2; without it,
            // row 3 maps to index 3.
            mainActivity.replaceGauge((MiniGaugeType) list.get(this.hasEmptyOption ? i - 1 : i), this.sideFlag, this.slotIndex);
        }
        // Dismissed after the replacement, so a failing replaceGauge call leaves the dialog open.
        dialogInterface.dismiss();
    }
}
