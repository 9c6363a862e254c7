package app.ui.updates

import java.util.Locale

/** A trip distance for the info bar: metres under 1 km, else km with one decimal, e.g. 850 m, 12.3 km. */
internal fun formatDistance(meters: Float): String =
    if (meters < 1000f) "${meters.toInt()} m" else String.format(Locale.US, "%.1f km", meters / 1000f)

/** A trip time for the info bar: m:ss under an hour, else h:mm:ss. */
internal fun formatDuration(ms: Long): String {
    // Integer division truncates, so 59999 ms becomes 59 s and shows as 0:59.
    val s = ms / 1000
    // 3725 s shows as 1:02:05; only this branch takes the minutes modulo 60.
    return if (s < 3600) String.format(Locale.US, "%d:%02d", s / 60, s % 60)
    else String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
}
