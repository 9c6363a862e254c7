package app.obd.named

// The Java constructors of Maneuver and RouteInfo take their arguments by position; RouteFetcher
// calls them with these names.

internal fun Maneuver(instruction: String, lat: Double, lon: Double, distanceMeters: Float) =
    app.obd.Maneuver(instruction, lat, lon, distanceMeters)

/**
 * The steps are copied into a new ArrayList before they are passed on.
 */
internal fun RouteInfo(destinationName: String, distanceKm: Float, durationMin: Float, steps: List<Pair<Double, Double>>) =
    app.obd.RouteInfo(destinationName, distanceKm, durationMin, ArrayList(steps))
