package app.accessibility;

import android.view.accessibility.AccessibilityNodeProvider;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

/**
 * The framework node provider that AccessibilityNodeProviderCompat hands out; it keeps the compat
 * provider it serves as host.
 */
public class NodeInfoDelegate extends AccessibilityNodeProvider {
    /**
     * Every delegate is tied for life to the compat provider it was built for; the field is final
     * and set only here.
     */
    public final AccessibilityNodeProviderCompat host;

    public NodeInfoDelegate(AccessibilityNodeProviderCompat host) {
        this.host = host;
    }
}
