package app.ui.updates

import android.location.Location

import com.norvomex.app.ui.MainActivity

/**
 * values must hold lat, lon (Double), speed, accuracy, bearing (Float) and zoom (Int) at indexes 0
 * to 5; any other type makes the casts throw.
 */
internal suspend fun mapPositionUpdater(activity: MainActivity, values: Array<Any?>) {
        val lat = values[0] as Double
        val lon = values[1] as Double
        val speed = values[2] as Float
        val accuracy = values[3] as Float
        val bearing = values[4] as Float
        val zoom = values[5] as Int

        // Nothing happens unless mapLoaded is set. A latitude or longitude of exactly 0.0 is
        // treated as no fix and skipped.
        if (!activity.mapLoaded || lat == 0.0 || lon == 0.0) return

        activity.mapWebView.evaluateJavascript(
            "updatePosition($lat, $lon, $speed, $accuracy, $bearing, $zoom)", null
        )

        // Atualiza progresso de distância e faz anúncios de TTS
        activity.navService.run {
            if (speaking.value && navigating.value && steps.isNotEmpty()) {
                val loc = Location("nav").apply { latitude = lat; longitude = lon }
                // What is left of the route: the way to the route point nearest the car, then each
                // leg between consecutive steps from there on.
                fun point(i: Int) = Location("s").apply { latitude = steps[i].first; longitude = steps[i].second }
                val nearest = steps.indices.minBy { loc.distanceTo(point(it)) }
                var distKm = loc.distanceTo(point(nearest))
                for (i in nearest until steps.size - 1) {
                    distKm += point(i).distanceTo(point(i + 1))
                }
                // distanceTo returns meters, so dividing by 1000 gives km, e.g. 2500 m -> 2.5 km.
                distKm /= 1000f
                progress.value = distKm

                if (voiceEnabled.value && ready) {
                    val dests = pending
                    dests.forEach { dest ->
                        val destLoc = Location("m").apply { latitude = dest.lat; longitude = dest.lng }
                        val d = loc.distanceTo(destLoc)
                        val msg = dest.instruction
                        // Each destination is announced once within 200 m, with the distance in
                        // meters, and the instruction is repeated once within 50 m.
                        if (d < 200 && !dest.announced) {
                            speak("Em ${d.toInt()} metros, $msg")
                            dest.announced = true
                            instruction.value = msg
                        } else if (d < 50 && !dest.reAnnounced) {
                            speak(msg)
                            dest.reAnnounced = true
                        }
                        // Within 50 m of the last pending destination, arrival is spoken and
                        // navigation stops. The return leaves mapPositionUpdater itself, not just
                        // the loop.
                        if (dest == dests.lastOrNull() && d < 50) {
                            speak("Você chegou ao destino.")
                            stopNavigation()
                            return
                        }
                    }
                }
            }
        }
    }
