/*
 * Reads dashboard layout settings from a private preferences file named DashboardConfig: a cached
 * tablet flag, comma-separated gauge id lists and a three-panel order. Stored ids become enum
 * values through each enum's fromId, and unknown ids are dropped. Each loader falls back to a
 * caller-supplied or built-in default list when nothing usable is stored.
 */
package app.dashboard;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.model.PanelType;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class DashboardConfig {

    public final Context context;
    public final SharedPreferences preferences;

    public static final List DEFAULT_PANELS = CollectionsKt.listOf(new PanelType[]{PanelType.SPEEDOMETER, PanelType.CENTER_MAP, PanelType.RPM});

    public static final List GAUGES_PRIMARY = CollectionsKt.listOf(new MiniGaugeType[]{
            MiniGaugeType.VSS, MiniGaugeType.BATTERY, MiniGaugeType.LOAD, MiniGaugeType.INJECTION,
            MiniGaugeType.STFT, MiniGaugeType.LTFT, MiniGaugeType.ETHANOL, MiniGaugeType.QUALITY
    });

    /**
     * The first four entries of GAUGES_PRIMARY, in the same order.
     */
    public static final List GAUGES_FOUR = CollectionsKt.listOf(new MiniGaugeType[]{
            MiniGaugeType.VSS, MiniGaugeType.BATTERY, MiniGaugeType.LOAD, MiniGaugeType.INJECTION
    });

    public static final List GAUGES_ENGINE = CollectionsKt.listOf(new MiniGaugeType[]{
            MiniGaugeType.COOLANT, MiniGaugeType.MAP, MiniGaugeType.IGNITION, MiniGaugeType.TPS,
            MiniGaugeType.LAMBDA1, MiniGaugeType.LAMBDA2, MiniGaugeType.AFR, MiniGaugeType.KNOCK
    });

    /**
     * The first four entries of GAUGES_ENGINE, in the same order.
     */
    public static final List GAUGES_ENGINE_SHORT = CollectionsKt.listOf(new MiniGaugeType[]{
            MiniGaugeType.COOLANT, MiniGaugeType.MAP, MiniGaugeType.IGNITION, MiniGaugeType.TPS
    });

    public DashboardConfig(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("DashboardConfig", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        this.preferences = sharedPreferences;
    }

    /**
     * Only a true result sticks. Once is_tablet_cache holds true, it is returned without looking
     * at the screen. A false or missing cache is recomputed from smallestScreenWidthDp on every
     * call and written back. Example: a width of 600 dp stores true, while 599 stores false and is
     * checked again next time.
     */
    public final boolean isTablet() {
        if (!this.preferences.getBoolean("is_tablet_cache", false)) {
            boolean z = this.context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
            this.preferences.edit().putBoolean("is_tablet_cache", z).apply();
            if (!z) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the comma-separated id list under key str and returns the recognized gauges in stored
     * order, duplicates kept. A missing or empty string, or one whose ids are all unknown, returns
     * list unchanged.
     */
    public final List loadGauges(String str, List list) {
        String string = this.preferences.getString(str, null);
        if (string != null && string.length() != 0) {
            Iterable parts = StringsKt.split(string, new String[]{","}, false, 0);
            ArrayList arrayList = new ArrayList();
            Iterator it = parts.iterator();
            while (it.hasNext()) {
                MiniGaugeType miniGaugeTypeFromId = MiniGaugeType.Companion.fromId((String) it.next());
                if (miniGaugeTypeFromId != null) {
                    arrayList.add(miniGaugeTypeFromId);
                }
            }
            ArrayList arrayList2 = arrayList.isEmpty() ? null : arrayList;
            if (arrayList2 != null) {
                return arrayList2;
            }
        }
        return list;
    }

    public final List loadPanelOrder() {
        String string = this.preferences.getString("panel_order", null);
        List list = DEFAULT_PANELS;
        if (string == null || string.length() == 0) {
            return list;
        }
        Iterable<String> parts = StringsKt.split(string, new String[]{","}, false, 0);
        ArrayList arrayList = new ArrayList();
        for (String str : parts) {
            PanelType panelTypeFromId = PanelType.Companion.fromId(str);
            if (panelTypeFromId != null) {
                arrayList.add(panelTypeFromId);
            }
        }
        ArrayList<PanelType> arrayList2 = (ArrayList) arrayList;
        // The order must resolve to exactly three panels, the same count as DEFAULT_PANELS. Two
        // known ids plus one unknown id leave two and fall back to the default, while the same
        // known id stored three times passes.
        if (arrayList2.size() != 3) {
            arrayList2 = null;
        }
        return arrayList2 != null ? arrayList2 : list;
    }
}
