/*
 * Holds the outcome of a license check: validity, a reason, an offline flag, an email, used and
 * maximum counts, and a device-limit flag. It has field-by-field equality, hashing and a
 * Result(...) text form.
 */
package app.dashboard;

import kotlin.jvm.internal.Intrinsics;

public final class LicenseCheckResult {
    public final boolean valid;
    public final String reason;
    public final boolean offline;
    public final String email;
    public final int used;
    public final int max;
    public final boolean deviceLimit;

    /**
     * The last argument is a bit mask; a set bit replaces the matching argument with its default.
     */
    public LicenseCheckResult(boolean z, String str, boolean z2, String str2, int i, int i2, boolean z3, int i3) {
        // Each bit picks one argument: 2 sets reason to null, 4 sets offline to false, 8 sets
        // email to null, 16 sets used to 0, 32 sets max to 0, and 64 sets deviceLimit to false.
        // valid has no bit and is always taken as given. Example: mask 40 (8 + 32) clears email
        // and max and keeps the rest.
        String str3 = (i3 & 2) != 0 ? null : str;
        z2 = (i3 & 4) != 0 ? false : z2;
        str2 = (i3 & 8) != 0 ? null : str2;
        i = (i3 & 16) != 0 ? 0 : i;
        i2 = (i3 & 32) != 0 ? 0 : i2;
        z3 = (i3 & 64) != 0 ? false : z3;
        this.valid = z;
        this.reason = str3;
        this.offline = z2;
        this.email = str2;
        this.used = i;
        this.max = i2;
        this.deviceLimit = z3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LicenseCheckResult)) {
            return false;
        }
        LicenseCheckResult licenseCheckResult = (LicenseCheckResult) obj;
        if (this.valid != licenseCheckResult.valid) {
            return false;
        }
        if (!Intrinsics.areEqual(this.reason, licenseCheckResult.reason)) {
            return false;
        }
        if (this.offline != licenseCheckResult.offline) {
            return false;
        }
        return Intrinsics.areEqual(this.email, licenseCheckResult.email) && this.used == licenseCheckResult.used && this.max == licenseCheckResult.max && this.deviceLimit == licenseCheckResult.deviceLimit;
    }

    @Override
    public final int hashCode() {
        int iHashCode = Boolean.hashCode(this.valid) * 31;
        String str = this.reason;
        // Hashing follows field order with a 31 multiplier and uses 0 for a null reason or email,
        // so results that are equal under equals hash alike.
        int iHashCode2 = (Boolean.hashCode(this.offline) + ((iHashCode + (str == null ? 0 : str.hashCode())) * 31)) * 31;
        String str2 = this.email;
        int iHashCode3 = (Integer.hashCode(this.used) + ((iHashCode2 + (str2 != null ? str2.hashCode() : 0)) * 31)) * 31;
        return Boolean.hashCode(this.deviceLimit) + ((Integer.hashCode(this.max) + iHashCode3) * 31);
    }

    @Override
    public final String toString() {
        return "Result(valid=" + this.valid + ", reason=" + this.reason + ", offline=" + this.offline + ", email=" + this.email + ", used=" + this.used + ", max=" + this.max + ", deviceLimit=" + this.deviceLimit + ")";
    }
}
