package com.norvomex.app.ui

import android.content.Context
import android.location.Location
import android.widget.Toast
import org.json.JSONArray

/**
 * A point of the geofence file that ships with the app (assets/geofence.json): a speed limit, a
 * school or a point of interest, with its radius in metres and the speed above which it is alerted.
 */
class GeofencePoint(val type: String, val name: String, val lat: Double, val lon: Double, val radiusM: Float, val minSpeed: Double) {
    fun contains(latitude: Double, longitude: Double): Boolean {
        val d = FloatArray(1)
        Location.distanceBetween(lat, lon, latitude, longitude, d)
        // distanceBetween writes metres into d[0]. A point exactly on the radius counts as inside.
        return d[0] <= radiusM
    }

    val alert: String
        get() = when (type) {
            "speed_limit" -> "Limite de velocidade: ${minSpeed.toInt()} km/h"
            "school" -> "Atenção: escola, $name"
            else -> "Ponto de interesse: $name"
        }

    companion object {
        fun load(context: Context): List<GeofencePoint> {
            // The asset is read whole on each call. A missing key or malformed JSON throws out of
            // load.
            val points = JSONArray(context.assets.open("geofence.json").bufferedReader().use { it.readText() })
            return (0 until points.length()).map {
                val p = points.getJSONObject(it)
                GeofencePoint(p.getString("type"), p.getString("name"), p.getDouble("lat"), p.getDouble("lon"),
                    p.getDouble("radius").toFloat(), p.getDouble("minSpeed"))
            }
        }
    }
}

/** The OBD speed against the limit of the speed-limit point the car is in; one warning each time it goes over. */
class SpeedLimitCheck(private val activity: MainActivity) {
    private var over = false

    fun checkSpeed(kmh: Float) {
        val limit = activity.currentGeofence?.takeIf { it.type == "speed_limit" }?.minSpeed
        val nowOver = limit != null && kmh > limit
        // Warns only on the step from not-over to over. Leaving the point or slowing to the limit
        // re-arms it, and a speed equal to the limit is not over.
        if (nowOver && !over) activity.gpsAlert("Acima do limite de ${limit!!.toInt()} km/h")
        over = nowOver
    }
}

/** The OBD speed shown on the map page beside the car, once the page is ready. */
class MapSpeedBadge(private val activity: MainActivity) {
    fun setSpeed(kmh: Int) {
        // Calls made before the page has loaded are dropped, not queued.
        if (activity.mapLoaded) activity.mapWebView.evaluateJavascript("setSpeed($kmh)", null)
    }
}
