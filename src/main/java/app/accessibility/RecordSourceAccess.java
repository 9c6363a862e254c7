/*
 * Static pass-through that sets a record's source to a view and a virtual child id.
 */
package app.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public abstract class RecordSourceAccess {
    public static void setRecordSource(AccessibilityRecord record, View view, int id) {
        record.setSource(view, id);
    }
}
