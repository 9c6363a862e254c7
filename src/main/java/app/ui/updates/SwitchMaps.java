/*
 * Builds int tables once, at class load, that translate enum ordinals into fixed case numbers for
 * switch statements such as the one in ObdStatusUpdate. Each table is sized by the enum's values()
 * count at run time and filled one constant at a time. Every write is wrapped in a
 * NoSuchFieldError catch, so a constant that is absent at run time leaves its slot at 0 instead of
 * making class initialisation fail.
 */
package app.ui.updates;

import com.norvomex.app.model.ObdConnectionState;
import com.norvomex.app.model.PanelType;

// Ordinal lookup tables used by enum switches.
public abstract class SwitchMaps {
    /**
     * Maps SPEEDOMETER, CENTER_MAP and RPM to 1, 2 and 3.
     */
    public static final int[] $SwitchMap$com$norvomex$app$model$PanelType;
    /**
     * Maps CONNECTED, CONNECTING, SCANNING, ERROR and DISCONNECTED to 1 through 5; for example,
     * the slot at ERROR.ordinal() holds 4.
     */
    public static final int[] $SwitchMap$com$norvomex$app$model$ObdConnectionState;

    static {
        int[] panelTypes = new int[PanelType.values().length];
        try {
            panelTypes[PanelType.SPEEDOMETER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            panelTypes[PanelType.CENTER_MAP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            panelTypes[PanelType.RPM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$norvomex$app$model$PanelType = panelTypes;
        int[] viewModes = new int[ViewMode.values().length];
        try {
            viewModes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ViewMode mode = ViewMode.MAP;
            viewModes[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ViewMode mode = ViewMode.MAP;
            viewModes[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ViewMode mode = ViewMode.MAP;
            viewModes[3] = 4;
        } catch (NoSuchFieldError e) {}
        int[] connectionStates = new int[ObdConnectionState.values().length];
        try {
            connectionStates[ObdConnectionState.CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            connectionStates[ObdConnectionState.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            connectionStates[ObdConnectionState.SCANNING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            connectionStates[ObdConnectionState.ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            connectionStates[ObdConnectionState.DISCONNECTED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$norvomex$app$model$ObdConnectionState = connectionStates;
    }
}
