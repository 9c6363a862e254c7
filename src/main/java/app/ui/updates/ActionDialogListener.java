/*
 * Handles clicks on two different dialogs, with the stored variant choosing which one. Variant 0
 * records a full tank through the OBD service, shows a confirmation toast and closes the dialog.
 * Any other variant applies the colour theme the user picked from a list to the main activity's
 * neon background. The two stored arguments change meaning with the variant, so the code that
 * builds this listener must pass the matching object types in the matching order, or the casts in
 * onClick fail with ClassCastException.
 */
package app.ui.updates;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Toast;

import com.norvomex.app.ui.MainActivity;
import com.norvomex.app.ui.NeonGridBackground;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;
import app.obd.ObdBluetoothService;
import dialogs.ObdDialogPresenter;

public final class ActionDialogListener implements DialogInterface.OnClickListener {

    /**
     * Zero selects the full-tank branch; every other value selects the theme branch.
     */
    public final int variant;
    /**
     * Variant 0 expects an ObdDialogPresenter here; other variants expect an array of Pair whose
     * second element is a Triple of three colour strings.
     */
    public final Object firstArg;
    /**
     * Variant 0 expects the AlertDialog to dismiss here; other variants expect the MainActivity
     * whose background is recoloured.
     */
    public final Object secondArg;

    public ActionDialogListener(Object obj, int i, Object obj2) {
        this.variant = i;
        this.firstArg = obj;
        this.secondArg = obj2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.variant;
        Object obj = this.secondArg;
        Object obj2 = this.firstArg;
        switch (i2) {
            case 0:
                // The clicked button index is ignored in this branch: any button wired to this
                // listener records a full tank.
                ObdDialogPresenter obdDialogPresenter = (ObdDialogPresenter) obj2;
                AlertDialog alertDialog = (AlertDialog) obj;
                Intrinsics.checkNotNullParameter(obdDialogPresenter, "this$0");
                ((ObdBluetoothService) obdDialogPresenter.service).setFuelPercent(100.0f);
                Toast.makeText((Context) obdDialogPresenter.context, "Tanque cheio registrado! Calibração reiniciada.", Toast.LENGTH_SHORT).show();
                // Dismissed explicitly because this listener owns the dialog reference; the toast
                // is shown first so it survives the dialog closing.
                alertDialog.dismiss();
                return;
            default:
                Pair[] colorThemeArr = (Pair[]) obj2;
                MainActivity mainActivity = (MainActivity) obj;
                Intrinsics.checkNotNullParameter(colorThemeArr, "$colors");
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // The clicked index selects the theme directly, so the array must be in the same
                // order as the list shown, for example index 2 reads the third Pair's Triple; an
                // index past the end throws ArrayIndexOutOfBoundsException.
                Triple themePalette = (Triple) colorThemeArr[i].getSecond();
                // The Triple holds background, primary and secondary colour strings, in that
                // order; Color.parseColor throws IllegalArgumentException for any string it cannot
                // parse.
                String str = (String) themePalette.getFirst();
                String str2 = (String) themePalette.getSecond();
                String str3 = (String) themePalette.getThird();
                NeonGridBackground neonGridBackground = mainActivity.neonBackground;
                // neonBackground is re-read and null-checked before each setter, and a null at any
                // step throws UninitializedPropertyAccessException, leaving the colours set so far
                // applied.
                if (neonGridBackground != null) {
                    neonGridBackground.setBackgroundColor(Color.parseColor(str));
                    NeonGridBackground neonGridBackground2 = mainActivity.neonBackground;
                    if (neonGridBackground2 != null) {
                        neonGridBackground2.setPrimaryNeon(Color.parseColor(str2));
                        NeonGridBackground neonGridBackground3 = mainActivity.neonBackground;
                        if (neonGridBackground3 != null) {
                            neonGridBackground3.setSecondaryNeon(Color.parseColor(str3));
                            NeonGridBackground neonGridBackground4 = mainActivity.neonBackground;
                            if (neonGridBackground4 != null) {
                                // The tertiary neon and the horizon glow reuse the primary colour
                                // string, so each theme needs only three colours.
                                neonGridBackground4.setTertiaryNeon(Color.parseColor(str2));
                                NeonGridBackground neonGridBackground5 = mainActivity.neonBackground;
                                if (neonGridBackground5 != null) {
                                    neonGridBackground5.setHorizonGlow(Color.parseColor(str2));
                                    NeonGridBackground neonGridBackground6 = mainActivity.neonBackground;
                                    if (neonGridBackground6 != null) {
                                        // invalidate makes the view redraw with the new colours;
                                        // the setters alone are not shown to trigger a redraw.
                                        neonGridBackground6.invalidate();
                                        return;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("neonBackground");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("neonBackground");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("neonBackground");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("neonBackground");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("neonBackground");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("neonBackground");
                    throw null;
                }
        }
    }
}
