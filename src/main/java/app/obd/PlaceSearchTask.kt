/*
 * Performs one blocking HTTP place search for NavigationService and turns each JSON hit into a
 * PlaceResult through the service's formatPlace. The service creates one task per query with the
 * current generation and runs it on its IO scope. Results, an empty list on failure, and the
 * searching flag are written back only while that generation is still current.
 */
package app.obd

import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray

// Runs a Nominatim place search and publishes the results.
// requestId/generation check means a stale in-flight query never overwrites newer results.
class PlaceSearchTask(private val query: String, private val requestId: Int, private val service: NavigationService) {
    fun run() {
        try {
            val encoded = URLEncoder.encode(query, "UTF-8")
            // A system property can override the base URL. The query asks for at most six
            // Brazilian hits with address details, which formatPlace reads.
            val url = URL(System.getProperty("norvomex.placesUrl", "https://nominatim.openstreetmap.org") + "/search?q=$encoded&format=json&limit=6&countrycodes=br&addressdetails=1")
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.setRequestProperty("User-Agent", "NorvoMex/1.0")
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            // The connection is closed whether or not the read succeeds. An HTTP error status
            // makes the read throw, which lands in the catch.
            val responseText = try { conn.inputStream.bufferedReader().readText() } finally { conn.disconnect() }
            if (requestId != service.requestGeneration) return

            val arr = JSONArray(responseText)
            val results = mutableListOf<PlaceResult>()
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                // A hit without lat or lon throws, so one bad entry fails the whole search.
                val lat = obj.getDouble("lat")
                val lng = obj.getDouble("lon")
                val (name, address) = service.formatPlace(obj)
                results.add(PlaceResult(name, address, lat, lng))
            }
            service.resultsState.value = results
            Log.i(NavigationService.TAG, "Found ${results.size} results for '$query'")
        } catch (e: Exception) {
            Log.e(NavigationService.TAG, "Search failed: ${e.message}", e)
            if (requestId == service.requestGeneration) service.resultsState.value = emptyList()
        } finally {
            if (requestId == service.requestGeneration) service.searchingState.value = false
        }
    }
}
