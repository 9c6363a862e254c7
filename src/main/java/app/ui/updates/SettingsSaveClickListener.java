/*
 * Saves the dashboard and dashcam settings dialog when its save button is clicked. Each spinner's
 * selected position indexes an array kept in step with that spinner, and the picked values and
 * switch states are written with apply to two preference stores. Layout order, car brand and
 * animation go through the presenter's DashboardConfig, and the camera options go through
 * DashcamConfig. Then, if the presenter's activity is the MainActivity, its intro animation is
 * replayed and is passed whether the brand changed; last of all the dialog is dismissed.
 */
package app.ui.updates;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import app.dashboard.GaugeIdSelector;
import app.dashboard.DashboardConfig;
import com.norvomex.app.dashcam.DashcamConfig;
import com.norvomex.app.ui.MainActivity;
import kotlin.collections.CollectionsKt;
import dialogs.ObdDialogPresenter;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SettingsSaveClickListener implements View.OnClickListener {
    /**
     * Kept in step with bufferSpinner's entries; the chosen value is stored under bufferDuration.
     */
    public final Integer[] bufferValues;
    public final Spinner bufferSpinner;
    public final Switch audioSwitch;
    public final String[] audioQualityOptions;
    public final Spinner audioQualitySpinner;
    public final AlertDialog dialog;
    /**
     * Brand ids in brandSpinner's order; the chosen one is stored and compared with currentBrand.
     */
    public final String[] brandIds;
    public final Spinner brandSpinner;
    /**
     * The brand captured when the dialog was built; it decides brandChanged.
     */
    public final String currentBrand;
    public final DashcamConfig dashcamConfig;
    public final Switch enabledSwitch;
    public final Spinner lensSpinner;
    public final ObdDialogPresenter host;
    public final String[] qualityOptions;
    public final Spinner qualitySpinner;
    public final Switch animationSwitch;
    /**
     * One list of gauge ids for each layout choice, indexed by layoutSpinner's position.
     */
    public final List[] layoutOrders;
    public final Spinner layoutSpinner;
    public final String[] previewOptions;
    public final Spinner previewSpinner;

    /**
     * Only keeps references to the dialog's widgets and option arrays; none of them is read until
     * onClick.
     */
    public SettingsSaveClickListener(ObdDialogPresenter host, List[] layoutOrders, Spinner layoutSpinner, String[] brandIds, Spinner brandSpinner, String currentBrand, Switch animationSwitch, DashcamConfig dashcamConfig, Switch enabledSwitch, Spinner lensSpinner, String[] qualityOptions, Spinner qualitySpinner, String[] previewOptions, Spinner previewSpinner, Integer[] bufferValues, Spinner bufferSpinner, Switch audioSwitch, String[] audioQualityOptions, Spinner audioQualitySpinner, AlertDialog dialog) {
        this.host = host;
        this.layoutOrders = layoutOrders;
        this.layoutSpinner = layoutSpinner;
        this.brandIds = brandIds;
        this.brandSpinner = brandSpinner;
        this.currentBrand = currentBrand;
        this.animationSwitch = animationSwitch;
        this.dashcamConfig = dashcamConfig;
        this.enabledSwitch = enabledSwitch;
        this.lensSpinner = lensSpinner;
        this.qualityOptions = qualityOptions;
        this.qualitySpinner = qualitySpinner;
        this.previewOptions = previewOptions;
        this.previewSpinner = previewSpinner;
        this.bufferValues = bufferValues;
        this.bufferSpinner = bufferSpinner;
        this.audioSwitch = audioSwitch;
        this.audioQualityOptions = audioQualityOptions;
        this.audioQualitySpinner = audioQualitySpinner;
        this.dialog = dialog;

    }

    @Override
    public final void onClick(View view) {
        ObdDialogPresenter host = this.host;
        Intrinsics.checkNotNullParameter(host, "this$0");
        List[] layoutOrders = this.layoutOrders;
        Intrinsics.checkNotNullParameter(layoutOrders, "$layoutOrders");
        String[] brandIds = this.brandIds;
        Intrinsics.checkNotNullParameter(brandIds, "$brandIds");
        String currentBrand = this.currentBrand;
        Intrinsics.checkNotNullParameter(currentBrand, "$currentBrand");
        DashcamConfig dashcamConfig = this.dashcamConfig;
        Intrinsics.checkNotNullParameter(dashcamConfig, "$dashcamConfig");
        String[] qualityOptions = this.qualityOptions;
        Intrinsics.checkNotNullParameter(qualityOptions, "$qualityOptions");
        String[] previewOptions = this.previewOptions;
        Intrinsics.checkNotNullParameter(previewOptions, "$previewOptions");
        Integer[] bufferValues = this.bufferValues;
        Intrinsics.checkNotNullParameter(bufferValues, "$bufferValues");
        String[] audioQualityOptions = this.audioQualityOptions;
        Intrinsics.checkNotNullParameter(audioQualityOptions, "$audioQualityOptions");
        DashboardConfig layoutConfig = (DashboardConfig) host.config;
        // Spinner positions index the arrays directly, so every array needs the same order and
        // length as its spinner's items. A position with no matching entry, including -1 when
        // nothing is selected, throws here, and every write after that point is skipped while the
        // earlier ones stay saved.
        List order = layoutOrders[this.layoutSpinner.getSelectedItemPosition()];
        // Each element is mapped through GaugeIdSelector.PANEL_ID and the results are joined with
        // commas, with no prefix, no suffix and no limit (-1), so the "..." marker is never used;
        // three entries become three ids separated by commas without spaces.
        String panelOrder = CollectionsKt.joinToString(order, ",", "", "", -1, "...", GaugeIdSelector.PANEL_ID);
        // Every write opens its own edit and calls apply, so each is queued on its own rather than
        // committed as one batch.
        layoutConfig.preferences.edit().putString("panel_order", panelOrder).apply();
        String newBrand = brandIds[this.brandSpinner.getSelectedItemPosition()];
        // Computed against the brand captured when the dialog was built, not against the value
        // just about to be stored.
        boolean brandChanged = !Intrinsics.areEqual(newBrand, currentBrand);
        ((DashboardConfig) host.config).preferences.edit().putString("car_brand", newBrand).apply();
        DashboardConfig dashboardConfig = (DashboardConfig) host.config;
        boolean animationEnabled = this.animationSwitch.isChecked();
        dashboardConfig.preferences.edit().putBoolean("animation_enabled", animationEnabled).apply();
        // Runs before the first use of dashcamConfig.prefs, which every dashcam write below relies
        // on.
        dashcamConfig.ensureLoaded();
        boolean dashcamEnabled = this.enabledSwitch.isChecked();
        ((SharedPreferences) dashcamConfig.prefs).edit().putBoolean("isEnabled", dashcamEnabled).apply();
        int selectedItemPosition = this.lensSpinner.getSelectedItemPosition();
        ((SharedPreferences) dashcamConfig.prefs).edit().putInt("cameraLens", selectedItemPosition).apply();
        String quality = qualityOptions[this.qualitySpinner.getSelectedItemPosition()];
        Intrinsics.checkNotNullParameter(quality, "quality");
        ((SharedPreferences) dashcamConfig.prefs).edit().putString("quality", quality).apply();
        String previewPosition = previewOptions[this.previewSpinner.getSelectedItemPosition()];
        Intrinsics.checkNotNullParameter(previewPosition, "pos");
        ((SharedPreferences) dashcamConfig.prefs).edit().putString("previewPosition", previewPosition).apply();
        // The boxed Integer is unboxed here, so a null entry in bufferValues throws.
        int intValue = bufferValues[this.bufferSpinner.getSelectedItemPosition()].intValue();
        ((SharedPreferences) dashcamConfig.prefs).edit().putInt("bufferDuration", intValue).apply();
        boolean audioEnabled = this.audioSwitch.isChecked();
        ((SharedPreferences) dashcamConfig.prefs).edit().putBoolean("enableAudio", audioEnabled).apply();
        String audioQuality = audioQualityOptions[this.audioQualitySpinner.getSelectedItemPosition()];
        Intrinsics.checkNotNullParameter(audioQuality, "q");
        ((SharedPreferences) dashcamConfig.prefs).edit().putString("audioQuality", audioQuality).apply();
        // Only a MainActivity owner replays the intro; with any other activity the dialog is
        // simply closed.
        Object ownerActivity = this.host.activity;
        if (ownerActivity instanceof MainActivity) {
            ((MainActivity) ownerActivity).playIntroAnimation(brandChanged);
        }
        // Dismissal comes last, so it is skipped if any earlier step throws.
        this.dialog.dismiss();
    }
}
