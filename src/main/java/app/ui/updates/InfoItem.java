/*
 * Immutable record of one labelled reading: a label, a value, a unit and an accent colour int.
 * equals compares all four fields, hashCode combines them with the multiplier 31, and toString
 * prints them in the form InfoItem(label=..., value=..., unit=..., accentColor=...).
 */
package app.ui.updates;

import kotlin.jvm.internal.Intrinsics;

public final class InfoItem {
    public final int accentColor;
    public final String label;
    public final String unit;
    public final String value;

    public InfoItem(String label, String value, String unit, int accentColor) {
        // Only value is null-checked here. hashCode calls hashCode on label and unit, so both must
        // be non-null for it to work.
        Intrinsics.checkNotNullParameter(value, "value");
        this.label = label;
        this.value = value;
        this.unit = unit;
        this.accentColor = accentColor;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InfoItem)) {
            return false;
        }
        InfoItem other = (InfoItem) obj;
        if (!Intrinsics.areEqual(this.label, other.label) || !Intrinsics.areEqual(this.value, other.value) || !Intrinsics.areEqual(this.unit, other.unit) || this.accentColor != other.accentColor) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Computed as ((label·31 + value)·31 + unit)·31 + accentColor over the fields' hash codes,
        // with int overflow wrapping around.
        return Integer.hashCode(this.accentColor) + ((this.unit.hashCode() + ((this.value.hashCode() + (this.label.hashCode() * 31)) * 31)) * 31);
    }

    public final String toString() {
        String str = this.label;
        String str2 = this.value;
        String str3 = this.unit;
        int i = this.accentColor;
        StringBuilder sb = new StringBuilder("InfoItem(label=");
        sb.append(str);
        sb.append(", value=");
        sb.append(str2);
        sb.append(", unit=");
        sb.append(str3);
        sb.append(", accentColor=");
        sb.append(i);
        sb.append(")");
        return sb.toString();
    }
}
