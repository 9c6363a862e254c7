/*
 * Value holder for one subtitle cue, with start and end in seconds and its text, using value-based
 * equality.
 */
package app.obd;

import kotlin.jvm.internal.Intrinsics;

public final class SrtCue {
    public final double startSec;
    public final double endSec;
    public final String text;

    public SrtCue(double startSec, double endSec, String text) {
        this.startSec = startSec;
        this.endSec = endSec;
        this.text = text;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SrtCue)) {
            return false;
        }
        SrtCue srtCue = (SrtCue) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(this.startSec, srtCue.startSec) != 0) {
            return false;
        }
        if (Double.compare(this.endSec, srtCue.endSec) != 0) {
            return false;
        }
        return Intrinsics.areEqual(this.text, srtCue.text);
    }

    @Override
    public final int hashCode() {
        // Combines the fields as 31*(31*h(start) + h(end)) + h(text), matching the fields that
        // equals compares.
        return this.text.hashCode() + ((Double.hashCode(this.endSec) + (Double.hashCode(this.startSec) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "SrtEntry(startSec=" + this.startSec + ", endSec=" + this.endSec + ", text=" + this.text + ")";
    }
}
