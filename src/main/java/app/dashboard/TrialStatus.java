/*
 * Holds a trial check outcome as a value type: whether it is valid, a status text, the days left
 * and an offline flag.
 */
package app.dashboard;

import kotlin.jvm.internal.Intrinsics;

public final class TrialStatus {
    public final boolean valid;
    public final String status;
    public final int daysLeft;
    public final boolean offline;

    public TrialStatus(boolean valid, String status, int daysLeft, boolean offline) {
        this.valid = valid;
        this.status = status;
        this.daysLeft = daysLeft;
        this.offline = offline;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrialStatus)) {
            return false;
        }
        TrialStatus trialStatus = (TrialStatus) obj;
        if (this.valid != trialStatus.valid) {
            return false;
        }
        // All four fields must match, and status is compared null-safely here.
        return Intrinsics.areEqual(this.status, trialStatus.status) && this.daysLeft == trialStatus.daysLeft && this.offline == trialStatus.offline;
    }

    @Override
    public final int hashCode() {
        // status is hashed directly, so it must be non-null for hashing even though equals accepts
        // null.
        return Boolean.hashCode(this.offline) + ((Integer.hashCode(this.daysLeft) + ((this.status.hashCode() + (Boolean.hashCode(this.valid) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "TrialResult(valid=" + this.valid + ", status=" + this.status + ", daysLeft=" + this.daysLeft + ", offline=" + this.offline + ")";
    }
}
