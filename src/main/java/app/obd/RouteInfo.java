/*
 * Summary of a computed route: destination name, total distance in km, total duration in minutes
 * and the list of route coordinates. Routes are compared, hashed and printed by value.
 */
package app.obd;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class RouteInfo {
    public final String destinationName;
    public final float totalDistanceKm;
    public final float totalDurationMin;
    /**
     * routeCoords keeps the very list passed in, with no null check, so later changes to the
     * caller's list show through. hashCode calls the list's hashCode, so it must be non-null
     * there.
     */
    public final List routeCoords;

    public RouteInfo(String destinationName, float totalDistanceKm, float totalDurationMin, ArrayList routeCoords) {
        Intrinsics.checkNotNullParameter(destinationName, "destinationName");
        this.destinationName = destinationName;
        this.totalDistanceKm = totalDistanceKm;
        this.totalDurationMin = totalDurationMin;
        this.routeCoords = routeCoords;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RouteInfo)) {
            return false;
        }
        RouteInfo routeInfo = (RouteInfo) obj;
        String str = routeInfo.destinationName;

        if (!Intrinsics.areEqual(this.destinationName, str)) {
            return false;
        }
        if (Float.compare(this.totalDistanceKm, routeInfo.totalDistanceKm) != 0) {
            return false;
        }
        if (Float.compare(this.totalDurationMin, routeInfo.totalDurationMin) != 0) {
            return false;
        }
        // Coordinates compare with List.equals, element by element and in order, so two routes
        // with the same points in a different order are not equal.
        return Intrinsics.areEqual(this.routeCoords, routeInfo.routeCoords);
    }

    @Override
    public final int hashCode() {
        // Computes ((name*31 + distance)*31 + duration)*31 before adding the list's hash, which
        // walks every coordinate. Hashing a long route therefore takes time proportional to its
        // length.
        int partialHash = (Float.hashCode(this.totalDurationMin) + (Float.hashCode(this.totalDistanceKm) + this.destinationName.hashCode() * 31) * 31) * 31;
        return this.routeCoords.hashCode() + partialHash;
    }

    @Override
    public final String toString() {
        String destinationName = this.destinationName;
        float totalDistanceKm = this.totalDistanceKm;
        float totalDurationMin = this.totalDurationMin;
        List list = this.routeCoords;
        return "RouteInfo(destinationName=" + destinationName + ", totalDistanceKm=" + totalDistanceKm + ", totalDurationMin=" + totalDurationMin + ", routeCoords=" + list + ")";
    }
}
