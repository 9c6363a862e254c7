/*
 * Holds navigation and place-search state as observable flows, and turns OpenStreetMap replies
 * into short text for the screen and for speech. A search increments requestGeneration and
 * launches a PlaceSearchTask on the IO scope. That task formats each hit with formatPlace and
 * publishes to resultsState only if no newer search has started. Spoken output goes through speak,
 * which needs ready to be true and the voice preference to be on. stopNavigation resets the
 * guidance flows and lists and silences the engine.
 */
package app.obd

import android.content.Context
import android.location.Location
import android.speech.tts.TextToSpeech
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class NavigationService(@JvmField val context: Context) {
    companion object {
        const val TAG = "NavigationService"
    }

    /**
     * speak logs and drops its text while this is false; init hands the engine's init listener
     * this service.
     */
    @JvmField var ready = false
    @JvmField var tts: TextToSpeech? = null

    val locationState = MutableStateFlow<Location?>(null)
    val location: StateFlow<Location?> = locationState.asStateFlow()

    val speakingState = MutableStateFlow(false)
    /**
     * This exposes the mutable flow itself rather than a read-only view, so writes through either
     * name change the same value.
     */
    val speaking: MutableStateFlow<Boolean> = speakingState

    val progress = MutableStateFlow(0f)

    val instruction = MutableStateFlow("")

    @JvmField val resultsState = MutableStateFlow<List<PlaceResult>>(emptyList())
    val results: StateFlow<List<PlaceResult>> = resultsState.asStateFlow()

    val searchingState = MutableStateFlow(false)
    /**
     * Same mutable flow as searchingState, so outside writers can change the spinner state
     * directly.
     */
    val searching: MutableStateFlow<Boolean> = searchingState

    @JvmField val voiceEnabledState = MutableStateFlow(true)
    val voiceEnabled: StateFlow<Boolean> = voiceEnabledState.asStateFlow()

    /**
     * stopNavigation does not cancel this scope, so a search already running still completes and
     * may publish.
     */
    @JvmField val scope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * Each search increments this, and a task whose id no longer matches drops its reply. Example:
     * searches 1 and 2 start, then task 1 finishes late, sees 2 and returns without publishing.
     */
    var requestGeneration = 0

    /**
     * Emptied by stopNavigation along with steps.
     */
    val pending = ArrayList<Maneuver>()

    var steps: MutableList<Pair<Double, Double>> = mutableListOf()

    /**
     * Splits one Nominatim hit into a title and a subtitle. With no address object it falls back
     * to display_name: "A, B, C, D" gives ("A", "B, C"), and a single-part name gives (name, "").
     */
    fun formatPlace(obj: JSONObject): Pair<String, String> {
        val address = obj.optJSONObject("address")
        if (address == null) {
            val fullName = obj.optString("display_name", "")
            val parts = fullName.split(", ")
            return if (parts.size >= 2) {
                parts[0] to parts.drop(1).take(2).joinToString(", ")
            } else {
                fullName to ""
            }
        }

        var road = address.optString("road", "")
        val suburb = address.optString("suburb", "")
        var city = address.optString("city", "")
        // The city is the first non-empty value among city, town, village and municipality.
        if (city.isEmpty()) city = address.optString("town", "")
        if (city.isEmpty()) city = address.optString("village", "")
        if (city.isEmpty()) city = address.optString("municipality", "")
        val state = address.optString("state", "")

        // Lowercase state names, accents included, mapped to their two-letter codes.
        val stateCodes = mapOf(
            "acre" to "AC",
            "alagoas" to "AL",
            "amapá" to "AP",
            "amazonas" to "AM",
            "bahia" to "BA",
            "ceará" to "CE",
            "distrito federal" to "DF",
            "espírito santo" to "ES",
            "goiás" to "GO",
            "maranhão" to "MA",
            "mato grosso" to "MT",
            "mato grosso do sul" to "MS",
            "minas gerais" to "MG",
            "pará" to "PA",
            "paraíba" to "PB",
            "paraná" to "PR",
            "pernambuco" to "PE",
            "piauí" to "PI",
            "rio de janeiro" to "RJ",
            "rio grande do norte" to "RN",
            "rio grande do sul" to "RS",
            "rondônia" to "RO",
            "roraima" to "RR",
            "santa catarina" to "SC",
            "são paulo" to "SP",
            "sergipe" to "SE",
            "tocantins" to "TO",
        )

        // The lookup is trimmed and case-insensitive, so "Minas Gerais " gives "MG". Unknown names
        // fall back to their first two letters uppercased, so "Xyz" gives "XY". An empty state
        // gives an empty code, and no code is added.
        val stateCode = stateCodes[state.lowercase().trim()] ?: state.take(2).uppercase()

        val type = obj.optString("type", "")
        // With no road, a hit that is itself a settlement takes the city as its title. Any other
        // hit takes the first comma-separated part of display_name.
        if (road.isEmpty()) {
            road = if (type == "city" || type == "town" || type == "village") {
                city
            } else {
                obj.optString("display_name", "").let { it.split(", ").firstOrNull() ?: it }
            }
        }

        val parts = mutableListOf<String>()
        // Suburb and city are skipped when they equal the title, so a town result does not repeat
        // its own name.
        if (suburb.isNotEmpty() && suburb != road) parts.add(suburb)
        if (city.isNotEmpty() && city != road) parts.add(city)
        // The code is attached to the last part with a dash. Suburb Centro, city Campinas and code
        // SP give "Centro, Campinas - SP". With neither suburb nor city, the subtitle is just
        // "SP".
        if (stateCode.isNotEmpty()) {
            if (parts.isNotEmpty()) {
                parts[parts.size - 1] = "${parts[parts.size - 1]} - $stateCode"
            } else {
                parts.add(stateCode)
            }
        }
        return road to parts.joinToString(", ")
    }
    /**
     * Drops the text when the engine is not ready or voice is off. Otherwise it makes sure the
     * music stream is audible, then queues the text on that stream.
     */
    fun speak(text: String) {
        // Queue mode (QUEUE_ADD) waits for current speech to finish.
        if (!ready) { Log.w(TAG, "TTS not ready, skipping: $text"); return }
        if (!voiceEnabledState.value) { Log.d(TAG, "Voice disabled, skipping: $text"); return }
        // Check media volume - if 0, raise it so TTS is audible
        try {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
            val vol = am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC)
            // Only a fully muted stream is raised, to half its maximum by integer division, so a
            // maximum of 15 gives 7.
            if (vol == 0) {
                val max = am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
                am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, max / 2, 0)
                Log.i(TAG, "Media volume was 0, raised to ${max / 2}")
            }
        } catch (e: Exception) { Log.w(TAG, "Could not check/set volume: ${e.message}") }
        // Routing speech to STREAM_MUSIC ties it to the volume checked just above.
        val params = android.os.Bundle().apply { putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, android.media.AudioManager.STREAM_MUSIC) }
        // ret is null when no engine exists. Each utterance id is built from the current time.
        val ret = tts?.speak(text, TextToSpeech.QUEUE_ADD, params, "nav_${System.currentTimeMillis()}")
        Log.i(TAG, "TTS speak (result=$ret): $text")
    }

    // Clears the navigation state and silences any pending speech.
    fun stopNavigation() {
        // speakingState also backs navigating, so clearing it ends navigation for every observer.
        speakingState.value = false
        locationState.value = null
        progress.value = 0f
        instruction.value = ""
        pending.clear()
        steps.clear()
        // stop() also discards utterances that speak queued but has not yet voiced.
        tts?.stop()
    }

    // Builds the spoken Portuguese instruction for an OSRM maneuver on the given step.
    fun instructionFor(maneuver: JSONObject, step: JSONObject): String {
        val type = maneuver.optString("type", "")
        val mod = maneuver.optString("modifier", "")
        val roadName = step.optString("name", "")
        // A missing or unknown modifier gives an empty phrase, and the templates below still embed
        // it as is.
        val modWord = when (mod) {
            "slight right" -> "vire levemente à direita"
            "sharp left" -> "vire acentuadamente à esquerda"
            "slight left" -> "vire levemente à esquerda"
            "sharp right" -> "vire acentuadamente à direita"
            "left" -> "vire à esquerda"
            "right" -> "vire à direita"
            "uturn" -> "faça retorno"
            "straight" -> "siga em frente"
            else -> ""
        }
        // A type without a template uses the modifier phrase alone, or "Continue" when that is
        // empty. "rotary" and "roundabout" share one wording.
        return when (type) {
            "arrive" -> "Você chegou ao destino"
            "depart" -> "Siga em frente" + (if (roadName.isNotEmpty()) " pela $roadName" else "")
            "rotary" -> "Na rotatória, $modWord"
            "roundabout" -> "Na rotatória, $modWord"
            "fork" -> "$modWord na bifurcação"
            "turn" -> modWord + (if (roadName.isNotEmpty()) " na $roadName" else "")
            "merge" -> "Entre na via" + (if (roadName.isNotEmpty()) " $roadName" else "")
            "exit roundabout" -> "Saia da rotatória"
            "end of road" -> "No fim da via, $modWord"
            "new name" -> "Continue" + (if (roadName.isNotEmpty()) " pela $roadName" else "")
            else -> modWord.ifEmpty { "Continue" }
        }
    }

    /** The route being followed, and what is left of it in km; set by RouteFetcher. */
    val routeInfo = MutableStateFlow<RouteInfo?>(null)
    val currentStepDistanceRemaining = MutableStateFlow(0f)

    /** A route is being followed while its summary has been spoken (speaking). */
    val navigating: StateFlow<Boolean> get() = speakingState

    /** The car's speed in km/h, as the speed collector last gave it. */
    var speedKmh = 0

    fun setSpeed(kmh: Int) {
        speedKmh = kmh
    }

    /**
     * Starts a place search off the main thread; the new generation makes any reply still in
     * flight stale.
     */
    fun search(query: String) {
        // The pre-increment lets the task capture the new id, so any older task still running
        // fails its match from now on.
        val requestId = ++requestGeneration
        // Only the task holding the latest id clears this flag, so the spinner stays on until the
        // newest search ends.
        searchingState.value = true
        scope.launch { PlaceSearchTask(query, requestId, this@NavigationService).run() }
    }

    /**
     * The voice preference is read first, defaulting to on. The TextToSpeech constructor then
     * starts initialization asynchronously and reports the outcome to the listener.
     */
    init {
        voiceEnabledState.value = context.getSharedPreferences("NorvoMexPrefs", Context.MODE_PRIVATE).getBoolean("navVoiceEnabled", true)
        tts = TextToSpeech(context, TtsInitListener(this))
    }
}
