/*
 * Describes one route step: its instruction text, position and distance, which are fixed, plus two
 * mutable flags that record whether it has been announced and announced again. Equality, hashing
 * and printing use all six fields.
 */
package app.obd;

import kotlin.jvm.internal.Intrinsics;

public final class Maneuver {
    public final double lat;
    public final double lng;
    public final float distanceM;
    public final String instruction;
    /**
     * Both flags start false and are the only fields that can change after construction. Because
     * equals and hashCode read them, setting either flag changes the object's hash and its
     * equality with an otherwise identical maneuver.
     */
    public boolean announced;
    public boolean reAnnounced;

    public Maneuver(String instruction, double lat, double lng, float distanceM) {
        Intrinsics.checkNotNullParameter(instruction, "instruction");
        this.instruction = instruction;
        this.lat = lat;
        this.lng = lng;
        this.distanceM = distanceM;
        this.announced = false;
        this.reAnnounced = false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Maneuver)) {
            return false;
        }
        Maneuver other = (Maneuver) obj;
        String str = other.instruction;

        if (!Intrinsics.areEqual(this.instruction, str)) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and treats 0.0 and -0.0 as different, unlike
        // ==.
        if (Double.compare(this.lat, other.lat) != 0) {
            return false;
        }
        if (Double.compare(this.lng, other.lng) != 0) {
            return false;
        }
        if (Float.compare(this.distanceM, other.distanceM) != 0) {
            return false;
        }

        if (this.announced != other.announced) {
            return false;
        }

        return this.reAnnounced == other.reAnnounced;
    }

    @Override
    public final int hashCode() {
        int instructionHash = this.instruction.hashCode();
        int latHash = Double.hashCode(this.lat);
        int lngHash = Double.hashCode(this.lng);
        // The hash builds as
        // ((((instruction*31+lat)*31+lng)*31+distance)*31+announced)*31+reAnnounced.
        // Boolean.hashCode gives 1231 for true and 1237 for false, so setting announced alone
        // shifts the result by -6*31 = -186.
        int distanceHash = (Float.hashCode(this.distanceM) + (lngHash + ((instructionHash * 31) + latHash) * 31) * 31) * 31;
        int announcedHash = Boolean.hashCode(this.announced);

        int reAnnouncedHash = Boolean.hashCode(this.reAnnounced);

        return reAnnouncedHash + ((announcedHash + distanceHash) * 31);
    }

    @Override
    public final String toString() {
        String instruction = this.instruction;
        double lat = this.lat;
        double lng = this.lng;
        float distanceM = this.distanceM;
        boolean announced = this.announced;
        boolean reAnnounced = this.reAnnounced;
        return "Maneuver(instruction=" + instruction + ", lat=" + lat + ", lng=" + lng + ", distanceM=" + distanceM + ", announced=" + announced + ", reAnnounced=" + reAnnounced + ")";
    }
}
