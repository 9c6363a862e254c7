/*
 * Accessibility node delegate whose extra-data hook adds nothing to the node info; all other
 * behavior comes from NodeInfoDelegate and the given host.
 */
package app.accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

public final class NodeInfoExtraDelegate extends NodeInfoDelegate {
    public NodeInfoExtraDelegate(AccessibilityNodeProviderCompat host) {
        super(host);
    }

    @Override
    public final void addExtraDataToAccessibilityNodeInfo(int virtualViewId, AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) {
        // Only dereferences host, so a null host throws here.
        host.getClass();
    }
}
