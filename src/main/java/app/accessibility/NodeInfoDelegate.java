package app.accessibility;

import android.view.accessibility.AccessibilityNodeProvider;

/**
 * The framework node provider that AccessibilityNodeProviderCompat hands out; it keeps the compat
 * provider it serves as host.
 */
public class NodeInfoDelegate extends AccessibilityNodeProvider {
    public final c3.c_2 host;

    public NodeInfoDelegate(c3.c_2 host) {
        this.host = host;
    }
}
