/*
 * Supplies two shared one-argument functions that turn a mini gauge or panel enum value into its
 * id, usable wherever a Kotlin Function1 is expected.
 */
package app.dashboard;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.model.PanelType;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 * Maps a mini gauge type (kind 0) or a panel type (any other kind) to its id.
 */
public final class GaugeIdSelector extends Lambda implements Function1 {
    public static final GaugeIdSelector PANEL_ID = new GaugeIdSelector(1);
    public final int kind;
    public static final GaugeIdSelector MINI_GAUGE_ID = new GaugeIdSelector(0);

    public GaugeIdSelector(int i) {
        // Declares arity 1 to the Kotlin Lambda base.
        super(1);
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to the type for this kind. Passing the other enum throws
        // ClassCastException, and a null argument fails the not-null check.
        switch (this.kind) {
            case 0:
                MiniGaugeType miniGaugeType = (MiniGaugeType) obj;
                Intrinsics.checkNotNullParameter(miniGaugeType, "it");
                return miniGaugeType.getId();
            default:
                PanelType panelType = (PanelType) obj;
                Intrinsics.checkNotNullParameter(panelType, "it");
                return panelType.getId();
        }
    }
}
