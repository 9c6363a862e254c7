package app.obd

import android.util.Log
import app.obd.named.Maneuver
import app.obd.named.RouteInfo
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

// --- Route fetching via OSRM ---

/**
 * Fetches a driving route between two points using the OSRM API.
 *
 * @param startLon Start longitude
 * @param startLat Start latitude
 * @param destLon Destination longitude
 * @param destLat Destination latitude
 * @param destName Human-readable destination name
 */

private fun NavigationService.fetchRoute(
    startLon: Double,
    startLat: Double,
    destLon: Double,
    destLat: Double,
    destName: String
) {
    try {
        // OSRM expects the order lon,lat for each point, and the points are separated by ';'.
        // geojson geometry and steps=true are needed for the parsing below.
        val urlString = System.getProperty("norvomex.routingUrl", "https://router.project-osrm.org") + "/route/v1/driving/" +
            "$startLon,$startLat;$destLon,$destLat" +
            "?overview=full&geometries=geojson&steps=true"

        val url = URL(urlString)
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        conn.setRequestProperty("User-Agent", "NorvoMex/1.0")
        conn.connectTimeout = 15000
        conn.readTimeout = 15000

        // A non-2xx status makes inputStream throw, which falls through to the catch block. The
        // connection is disconnected either way.
        val response = try { conn.inputStream.bufferedReader().readText() } finally { conn.disconnect() }

        val json = JSONObject(response)

        // OSRM returns { "code": "Ok", "routes": [...] }
        if (json.getString("code") != "Ok") {
            Log.e("NavigationService", "OSRM error: ${json.getString("code")}")
            searching.value = false
            return
        }

        val routes = json.getJSONArray("routes")
        // Only the first route is used. An empty routes array throws and is caught below.
        val route = routes.getJSONObject(0)

        // Extract geometry
        val geometry = route.getJSONObject("geometry")
        val coordinates = geometry.getJSONArray("coordinates")
        val distance = route.getDouble("distance") // meters
        val duration = route.getDouble("duration") // seconds

        // Coordinates come as [lon, lat]; points are stored as (lat, lon)
        val points = mutableListOf<Pair<Double, Double>>()
        for (i in 0 until coordinates.length()) {
            val c = coordinates.getJSONArray(i)
            // The GeoJSON order [lon, lat] is swapped here into the (lat, lon) order that the rest
            // of the code uses.
            points.add(Pair(c.getDouble(1), c.getDouble(0)))
        }
        steps = points.toMutableList()
        pending.clear()

        val legs = route.getJSONArray("legs")
        for (i in 0 until legs.length()) {
            val leg = legs.getJSONObject(i)
            val stepsArray = leg.getJSONArray("steps")
            for (j in 0 until stepsArray.length()) {
                val step = stepsArray.getJSONObject(j)
                val maneuver = step.getJSONObject("maneuver")
                val location = maneuver.getJSONArray("location")
                // Each maneuver gets its step's length, which is the distance after the maneuver
                // point, not the distance to it.
                val instruction = instructionFor(maneuver, step)
                val distance = step.getDouble("distance").toFloat()
                pending.add(
                    Maneuver(
                        instruction = instruction,
                        lat = location.getDouble(1),
                        lon = location.getDouble(0),
                        distanceMeters = distance
                    )
                )
            }
        }

        // For example, 12345 m and 1500 s become 12.345 km and 25 min. The spoken text truncates
        // these, so it says 12 km and 25 minutes.
        val distanceKm = distance / 1000
        val durationMin = duration / 60

        routeInfo.value = RouteInfo(
            destinationName = destName,
            distanceKm = distanceKm.toFloat(),
            durationMin = durationMin.toFloat(),
            steps = points
        )
        // The remaining distance starts at the whole route's length in km.
        currentStepDistanceRemaining.value = distanceKm.toFloat()

        speaking.value = true
        if (voiceEnabled.value) {
            speak("Rota calculada. ${distanceKm.toInt()} quilômetros, ${durationMin.toInt()} minutos.")
        }

        Log.i("NavigationService", "Route calculated: ${points.size} points, ${distanceKm}km, ${durationMin}min")

    } catch (e: Exception) {
        Log.e("NavigationService", "Route calculation failed: ${e.message}", e)
    } finally {
        // Searching is cleared in every outcome, including after errors.
        searching.value = false
    }
}

/** The route fetch as the coroutine body RouteStartClickListener launches on the service's scope. */
class RouteFetcher(
    private val startLon: Double,
    private val startLat: Double,
    private val destLon: Double,
    private val destLat: Double,
    private val service: NavigationService,
    private val destName: String,
    completion: Continuation<*>?
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        service.fetchRoute(startLon, startLat, destLon, destLat, destName)
        return Unit
    }
}
