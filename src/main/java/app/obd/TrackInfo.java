/*
 * Value holder for a media track's title, artist, album, duration in milliseconds and optional
 * artwork URI, compared field by field.
 */
package app.obd;

import kotlin.jvm.internal.Intrinsics;

public final class TrackInfo {
    public final String title;
    public final String artist;
    public final String album;
    public final long durationMs;
    public final String artworkUri;

    public TrackInfo(String title, String artist, String album, long durationMs, String artworkUri) {
        // title, artist and album must be non-null and throw otherwise; artworkUri may be null.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(artist, "artist");
        Intrinsics.checkNotNullParameter(album, "album");
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.durationMs = durationMs;
        this.artworkUri = artworkUri;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TrackInfo)) {
            return false;
        }
        TrackInfo trackInfo = (TrackInfo) other;
        if (!Intrinsics.areEqual(this.title, trackInfo.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.artist, trackInfo.artist)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.album, trackInfo.album)) {
            return false;
        }
        if (this.durationMs != trackInfo.durationMs) {
            return false;
        }
        return Intrinsics.areEqual(this.artworkUri, trackInfo.artworkUri);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with factor 31: h = 31^4*h(title) + 31^3*h(artist)
        // + 31^2*h(album) + 31*h(duration) + h(artwork), where a null artworkUri counts as 0.
        int hashCode = this.title.hashCode() * 31;
        int hashCode2 = this.artist.hashCode() + hashCode;
        return ((Long.hashCode(this.durationMs) + ((this.album.hashCode() + (hashCode2 * 31)) * 31)) * 31) + (this.artworkUri == null ? 0 : this.artworkUri.hashCode());
    }

    @Override
    public final String toString() {
        // The text form lists every field, printing a null artworkUri as null.
        return "TrackInfo(title=" + this.title + ", artist=" + this.artist + ", album=" + this.album + ", durationMs=" + this.durationMs + ", artworkUri=" + this.artworkUri + ")";
    }
}
