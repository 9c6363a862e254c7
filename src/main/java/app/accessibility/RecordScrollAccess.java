/*
 * Static pass-throughs to the maximum-scroll getters and setters of an AccessibilityRecord, with
 * no checks or conversion; a null record throws NullPointerException.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityRecord;

public abstract class RecordScrollAccess {
    public static int getMaxScrollX(AccessibilityRecord accessibilityRecord) {
        return accessibilityRecord.getMaxScrollX();
    }

    public static int getMaxScrollY(AccessibilityRecord accessibilityRecord) {
        return accessibilityRecord.getMaxScrollY();
    }

    /**
     * Values are passed on as given, unvalidated.
     */
    public static void setMaxScrollX(AccessibilityRecord accessibilityRecord, int i) {
        accessibilityRecord.setMaxScrollX(i);
    }

    public static void setMaxScrollY(AccessibilityRecord accessibilityRecord, int i) {
        accessibilityRecord.setMaxScrollY(i);
    }
}
