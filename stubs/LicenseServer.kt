// Stands in for the licence server https://license.example that app/util/CoroutineDelays.kt and
// LicenseActivity call (POST /api/license/validate, /trial, /devices, /forget). It knows no keys and
// grants no trials, so it refuses every request, in the JSON the client reads. It listens on
// loopback only; the app reaches it through the system property norvomex.licenseUrl (see url).
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONObject

class LicenseServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The base URL to put in norvomex.licenseUrl. */
    val url: String
        get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        server.createContext("/api/license/", ::answer)
        server.start()
    }

    private fun answer(exchange: HttpExchange) {
        val request = runCatching { JSONObject(exchange.requestBody.readBytes().decodeToString()) }.getOrNull()
        val known = exchange.requestMethod == "POST" && request != null && request.has("deviceId")
        val (code, body) = if (!known) {
            400 to JSONObject().put("valid", false).put("reason", "Pedido inválido")
        } else when (exchange.requestURI.path) {
            "/api/license/validate" -> 200 to JSONObject().put("valid", false).put("reason", "Chave não encontrada").put("used", 0).put("max", 0)
            "/api/license/trial" -> 200 to JSONObject().put("status", "disabled").put("daysLeft", 0)
            "/api/license/devices" -> 200 to JSONObject().put("devices", JSONArray()).put("max", 0)
            "/api/license/forget" -> 200 to JSONObject().put("removed", false)
            else -> 404 to JSONObject().put("reason", "Não encontrado")
        }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
