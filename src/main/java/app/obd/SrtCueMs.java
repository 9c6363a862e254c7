/*
 * Value holder for one subtitle cue, with start and end in milliseconds and non-null text.
 */
package app.obd;

import kotlin.jvm.internal.Intrinsics;

public final class SrtCueMs {
    public final long startMs;
    public final long endMs;
    public final String text;

    public SrtCueMs(long startMs, long endMs, String text) {
        // A null text throws here, so equals and hashCode can rely on text being non-null.
        Intrinsics.checkNotNullParameter(text, "text");
        this.startMs = startMs;
        this.endMs = endMs;
        this.text = text;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SrtCueMs)) {
            return false;
        }
        SrtCueMs srtEntryMs = (SrtCueMs) other;
        return this.startMs == srtEntryMs.startMs && this.endMs == srtEntryMs.endMs && Intrinsics.areEqual(this.text, srtEntryMs.text);
    }

    @Override
    public final int hashCode() {
        // Same 31-based mix as the seconds cue: start is weighted by 961, end by 31 and text by 1.
        return this.text.hashCode() + ((Long.hashCode(this.endMs) + (Long.hashCode(this.startMs) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "SrtEntry(startMs=" + this.startMs + ", endMs=" + this.endMs + ", text=" + this.text + ")";
    }
}
