/*
 * Value object for one place: a title and a subtitle, both required to be non-null, and a
 * latitude/longitude pair. Equality, hashing and printing use all four fields.
 */
package app.obd;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceResult {
    public final String title;
    public final String subtitle;
    public final double lat;
    public final double lng;

    public PlaceResult(String title, String subtitle, double lat, double lng) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");
        this.title = title;
        this.subtitle = subtitle;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaceResult)) {
            return false;
        }
        PlaceResult placeResult = (PlaceResult) obj;
        String str = placeResult.title;

        if (!Intrinsics.areEqual(this.title, str)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subtitle, placeResult.subtitle)) {
            return false;
        }
        // Coordinates compare with Double.compare, so NaN matches NaN but 0.0 and -0.0 differ.
        if (Double.compare(this.lat, placeResult.lat) != 0) {
            return false;
        }
        return Double.compare(this.lng, placeResult.lng) == 0;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.title.hashCode();
        // Computes ((title*31 + subtitle)*31 + hash(lat))*31 + hash(lng) over the same four fields
        // that equals compares, so equal places always hash equally.
        return Double.hashCode(this.lng) + ((Double.hashCode(this.lat) + ((this.subtitle.hashCode() + (hashCode * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        String title = this.title;
        String subtitle = this.subtitle;
        double lat = this.lat;
        double lng = this.lng;
        return "PlaceResult(title=" + title + ", subtitle=" + subtitle + ", lat=" + lat + ", lng=" + lng + ")";
    }
}
