package app.dashboard;

import com.norvomex.app.model.MiniGaugeType;
import com.norvomex.app.model.PanelType;

import o2.h_2;

import y4.l_2;

import z4.i_2;

/**
 * Maps a mini gauge type (kind 0) or a panel type (any other kind) to its id.
 */
public final class GaugeIdSelector extends i_2 implements l_2 {
    /**
     * Shared instances; kind 1 means panel ids, kind 0 mini gauge ids.
     */
    public static final GaugeIdSelector PANEL_ID = new GaugeIdSelector(1);
    public final int kind;
    public static final GaugeIdSelector MINI_GAUGE_ID = new GaugeIdSelector(0);

    public GaugeIdSelector(int i) {
        super(1);
        this.kind = i;
    }

    /**
     * Kind 0 casts the argument to MiniGaugeType; every other kind casts to PanelType, so a wrong
     * object type throws ClassCastException.
     */
    @Override
    public final Object i(Object obj) {
        switch (this.kind) {
            case 0:
                MiniGaugeType miniGaugeType = (MiniGaugeType) obj;
                h_2.l(miniGaugeType, "it");
                return miniGaugeType.getId();
            default:
                PanelType panelType = (PanelType) obj;
                h_2.l(panelType, "it");
                return panelType.getId();
        }
    }
}
