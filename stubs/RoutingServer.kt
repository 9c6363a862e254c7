// Stands in for the OSRM routing service (router.project-osrm.org/route/v1/driving) that
// RouteFetcher calls: a loopback HTTP server answering /route/v1/driving/lon,lat;lon,lat with
// OSRM's JSON, for an L-shaped route it works out from the two points: along the meridian to the
// destination's latitude, a turn, then along the parallel to the destination.
package stubs

import android.location.Location
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress

class RoutingServer {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Base URL for the norvomex.routingUrl setting. */
    val url get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    init {
        server.createContext("/route/v1/driving/") { exchange ->
            val points = exchange.requestURI.path.substringAfterLast("/").split(";")
                .map { p -> p.split(",").map { it.toDoubleOrNull() } }
            // Exactly two points are taken, and more waypoints get the InvalidQuery answer, though
            // OSRM routes through them.
            val ok = points.size == 2 && points.all { it.size == 2 && it.all { v -> v != null } }
            val reply = if (ok) route(points[0][0]!!, points[0][1]!!, points[1][0]!!, points[1][1]!!)
                else JSONObject().put("code", "InvalidQuery").put("message", "Query string malformed")
            val body = reply.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(if (ok) 200 else 400, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun route(lon1: Double, lat1: Double, lon2: Double, lat2: Double): JSONObject {
        val first = meters(lat1, lon1, lat2, lon1)
        val second = meters(lat2, lon1, lat2, lon2)
        // Seen from the first leg's heading (north or south), east is right when heading north.
        val modifier = if ((lat2 >= lat1) == (lon2 >= lon1)) "right" else "left"
        val steps = JSONArray().put(step("depart", "straight", lon1, lat1, first))
        if (first > 0 && second > 0) steps.put(step("turn", modifier, lon1, lat2, second))
        steps.put(step("arrive", "", lon2, lat2, 0.0))
        val coordinates = JSONArray()
        for (i in 0..10) coordinates.put(JSONArray().put(lon1).put(lat1 + (lat2 - lat1) * i / 10))
        for (i in 1..10) coordinates.put(JSONArray().put(lon1 + (lon2 - lon1) * i / 10).put(lat2))
        val distance = first + second
        val leg = JSONObject().put("steps", steps).put("distance", distance).put("duration", seconds(distance)).put("summary", "")
        return JSONObject().put("code", "Ok").put("routes", JSONArray().put(JSONObject()
            .put("geometry", JSONObject().put("type", "LineString").put("coordinates", coordinates))
            .put("legs", JSONArray().put(leg)).put("distance", distance).put("duration", seconds(distance))
            .put("weight_name", "routability").put("weight", seconds(distance))))
            .put("waypoints", JSONArray().put(waypoint(lon1, lat1)).put(waypoint(lon2, lat2)))
    }

    private fun step(type: String, modifier: String, lon: Double, lat: Double, distance: Double): JSONObject {
        val maneuver = JSONObject().put("type", type).put("location", JSONArray().put(lon).put(lat))
        if (modifier.isNotEmpty()) maneuver.put("modifier", modifier)
        // Steps carry no geometry or intersections, and road names are always empty, all of which
        // OSRM fills in.
        return JSONObject().put("maneuver", maneuver).put("name", "").put("mode", "driving")
            .put("distance", distance).put("duration", seconds(distance))
    }

    private fun waypoint(lon: Double, lat: Double) =
        JSONObject().put("name", "").put("location", JSONArray().put(lon).put(lat))

    private fun meters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val result = FloatArray(1)
        Location.distanceBetween(lat1, lon1, lat2, lon2, result)
        return result[0].toDouble()
    }

    // At 40 km/h.
    private fun seconds(meters: Double) = meters / (40 / 3.6)
}
