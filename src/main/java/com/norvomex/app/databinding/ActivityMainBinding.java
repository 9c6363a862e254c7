/*
 * Gives typed fields for the main layout's views, so callers do not repeat their lookups. inflate
 * builds activity_main with no parent. The constructor then finds each include by id under the
 * root and passes it to a nested binding, which finds its own children under that include's root.
 * Every lookup happens once, at construction. An include missing from the layout gives a null
 * root, which throws a NullPointerException in the nested constructor. A missing leaf view just
 * leaves a null field, and a view of another type throws ClassCastException.
 */
package com.norvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvomex.app.R;
import com.norvomex.app.ui.HorizontalGauge;

/**
 * View binding of activity_main.xml and its includes, in the shape Android's generated bindings have.
 */
public final class ActivityMainBinding {
    public final FrameLayout root;
    public final TopBarBinding topBar;
    public final GaugesBinding gauges;
    public final GaugeOverlayBinding gaugeOverlay;

    /**
     * Private, so the only way in is inflate, which fills every field at once.
     */
    private ActivityMainBinding(FrameLayout root) {
        this.root = root;
        this.topBar = new TopBarBinding(root.findViewById(R.id.topBar));
        this.gauges = new GaugesBinding(root.findViewById(R.id.gauges));
        this.gaugeOverlay = new GaugeOverlayBinding(root.findViewById(R.id.gaugeOverlay));
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With a null parent, the XML layout params of the root FrameLayout are not applied until
        // the caller attaches getRoot(), for example through setContentView.
        return new ActivityMainBinding((FrameLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static final class TopBarBinding {
        public final LinearLayout root;
        public final TextView obdStatus;
        public final TextView tempText;
        public final MixtureLightBinding mixtureLight;

        TopBarBinding(View root) {
            this.root = (LinearLayout) root;
            this.obdStatus = root.findViewById(R.id.obdStatus);
            // The mixture light is searched under the top bar, and its dot and text under the
            // mixture light. Scoping each lookup to its include keeps common ids such as text from
            // matching a view elsewhere in the layout.
            this.tempText = root.findViewById(R.id.tempText);
            this.mixtureLight = new MixtureLightBinding(root.findViewById(R.id.mixtureLight));
        }
    }

    public static final class MixtureLightBinding {
        public final LinearLayout root;
        public final View dot;
        public final TextView text;

        MixtureLightBinding(View root) {
            this.root = (LinearLayout) root;
            this.dot = root.findViewById(R.id.dot);
            this.text = root.findViewById(R.id.text);
        }
    }

    public static final class GaugesBinding {
        public final LinearLayout root;
        public final HorizontalGauge mafGauge;
        public final HorizontalGauge consInstGauge;
        public final HorizontalGauge consAvgGauge;

        GaugesBinding(View root) {
            this.root = (LinearLayout) root;
            this.mafGauge = root.findViewById(R.id.mafGauge);
            this.consInstGauge = root.findViewById(R.id.consInstGauge);
            this.consAvgGauge = root.findViewById(R.id.consAvgGauge);
        }
    }

    /**
     * Its three fields are read as gaugeOverlay by collectors such as voltageTextCollector.
     */
    public static final class GaugeOverlayBinding {
        public final LinearLayout root;
        public final HorizontalGauge movementGauge;
        public final TextView coolantText;
        public final TextView voltageText;

        GaugeOverlayBinding(View root) {
            this.root = (LinearLayout) root;
            this.movementGauge = root.findViewById(R.id.movementGauge);
            this.coolantText = root.findViewById(R.id.coolantText);
            this.voltageText = root.findViewById(R.id.voltageText);
        }
    }
}
