package c3;

// Bridge: androidx.core.view.accessibility.AccessibilityNodeProviderCompat.
public class c_2 extends androidx.core.view.accessibility.AccessibilityNodeProviderCompat {
}
