// Stands in for the Nominatim place search (nominatim.openstreetmap.org/search) that
// PlaceSearchTask calls: a loopback HTTP server answering /search?q=...&format=json&limit=N
// &addressdetails=1 with Nominatim's JSON array, matched against the places in stubs/places.tsv.
package stubs

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.Normalizer

class PlaceSearchServer(places: File = File("stubs/places.tsv")) {
    private val rows = places.readLines().filter { it.isNotBlank() && !it.startsWith("#") }
        .map { line -> line.split("\t").map { if (it == "-") "" else it } }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Base URL for the norvomex.placesUrl setting. */
    val url get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    init {
        server.createContext("/search") { exchange ->
            val params = query(exchange.requestURI.rawQuery)
            // A place matches only when each accent-folded query word is a substring of its folded
            // display name, and results keep the row order of places.tsv; Nominatim searches and
            // ranks with its own geocoder.
            val words = fold(params["q"] ?: "").split(" ").filter { it.isNotEmpty() }
            // The limit is used as given, while Nominatim caps it at 40.
            val limit = params["limit"]?.toIntOrNull() ?: 10
            val found = JSONArray()
            rows.map { place(it, params["addressdetails"] == "1") }
                .filter { p -> words.isNotEmpty() && words.all { fold(p.getString("display_name")).contains(it) } }
                .take(limit).forEach { found.put(it) }
            val body = found.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    // One result as Nominatim writes it; lat and lon are strings there.
    private fun place(row: List<String>, details: Boolean): JSONObject {
        val (name, type, road, suburb, kind) = row
        val settlement = row[5]
        val state = row[6]
        val obj = JSONObject()
            .put("lat", row[7]).put("lon", row[8]).put("type", type)
            .put("display_name", listOf(name, road, suburb, settlement, state, "Brasil")
                .filter { it.isNotEmpty() }.distinct().joinToString(", "))
        if (details) {
            val address = JSONObject().put(kind, settlement).put("state", state).put("country", "Brasil")
            if (road.isNotEmpty()) address.put("road", road)
            if (suburb.isNotEmpty()) address.put("suburb", suburb)
            obj.put("address", address)
        }
        return obj
    }

    private fun query(raw: String?) = (raw ?: "").split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    // Lower case without accents, so "sao paulo" finds "São Paulo".
    private fun fold(text: String) =
        Normalizer.normalize(text.lowercase(), Normalizer.Form.NFD).replace(Regex("\\p{M}"), "")
}
