/*
 * Exercises NavigationService under Robolectric against stub place-search and routing servers,
 * with the text-to-speech engine driven through its shadow. setUp points the service at the stubs
 * through system properties and makes Brazilian Portuguese available to the speech shadow. Both
 * happen before the service is built. Search runs asynchronously and is awaited through the
 * searching flow, while route fetching is launched on the service's own scope and joined. The
 * remaining tests call formatPlace and instructionFor directly on JSON built in place.
 */
package app.obd

import android.speech.tts.TextToSpeech
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import stubs.PlaceSearchServer
import stubs.RoutingServer
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class NavigationServiceTest {
    /**
     * Both stubs start when the test instance is created, which JUnit does once per test, and
     * tearDown stops them.
     */
    private val places = PlaceSearchServer().start()
    private val routing = RoutingServer().start()
    private lateinit var nav: NavigationService

    @Before
    fun setUp() {
        System.setProperty("norvomex.placesUrl", places.url)
        System.setProperty("norvomex.routingUrl", routing.url)
        ShadowTextToSpeech.addLanguageAvailability(Locale("pt", "BR"))
        nav = NavigationService(RuntimeEnvironment.getApplication())
        // The engine reports ready, as the host's TTS service would.
        shadowOf(nav.tts).onInitListener.onInit(TextToSpeech.SUCCESS)
    }

    @After
    fun tearDown() {
        places.stop()
        routing.stop()
    }

    @Test
    fun searchListsMatchingPlacesAndDropsAStaleReply() {
        nav.search("curitiba")
        // Blocks until searching reports false and fails after 10 s. The results are read only
        // after that.
        runBlocking { withTimeout(10_000) { nav.searching.first { !it } } }
        val found = listOf(PlaceResult("Rua Engenheiro Ostoja Roguski", "Jardim Botânico, Curitiba - PR", -25.4429, -49.2390),
            PlaceResult("Rua João Gava", "Abranches, Curitiba - PR", -25.3845, -49.2763))
        assertEquals(found, nav.results.value)
        // A reply to an older request than the latest is dropped.
        nav.requestGeneration++
        PlaceSearchTask("paraty", nav.requestGeneration - 1, nav).run()
        assertEquals(found, nav.results.value)
    }

    @Test
    fun startingARouteFillsStepsAndManeuversAndSpeaksTheSummary() {
        // As RouteStartClickListener does: longitude first, from the MASP to the Estação da Luz.
        val job = nav.scope.launch(block = RouteFetcher(-46.6559, -23.5614, -46.6353, -23.5347, nav, "Estação da Luz", null) as suspend CoroutineScope.() -> Unit)
        runBlocking { job.join() }
        assertEquals(listOf("Siga em frente", "vire à direita", "Você chegou ao destino"), nav.pending.map { it.instruction })
        // Steps hold latitude first, so the last one must be exactly the destination latitude,
        // -23.5347, passed as the fourth argument above.
        assertEquals(-23.5347, nav.steps.last().first, 1e-9)
        assertTrue(nav.navigating.value)
        assertEquals("Rota calculada. 5 quilômetros, 7 minutos.", shadowOf(nav.tts).lastSpokenText)
    }

    @Test
    fun formatPlaceNamesSettlementsAndCodesStates() {
        val town = JSONObject("""{"type":"town","display_name":"Gramado, Rio Grande do Sul, Brasil",
            "address":{"town":"Gramado","state":"Rio Grande do Sul"}}""")
        // A town result collapses to its settlement name and the state's two-letter code.
        assertEquals("Gramado" to "RS", nav.formatPlace(town))
        val street = JSONObject("""{"type":"house","display_name":"x",
            "address":{"road":"Rua 10","suburb":"Centro","city":"Goiânia","state":"Goias"}}""")
        // An address with a road gives the road as the title and suburb, city and state code as
        // the subtitle. The unaccented state name still maps to its code.
        assertEquals("Rua 10" to "Centro, Goiânia - GO", nav.formatPlace(street))
        // Without an address, display_name is split on commas. The first part becomes the title,
        // the next two become the subtitle, and the rest is dropped.
        assertEquals("A" to "B, C", nav.formatPlace(JSONObject("""{"display_name":"A, B, C, D"}""")))
    }

    @Test
    fun instructionForManeuverTypes() {
        // Wraps a maneuver JSON and a step carrying only a street name. The default empty name
        // yields the instruction without a street.
        fun say(maneuver: String, name: String = "") = nav.instructionFor(JSONObject(maneuver), JSONObject().put("name", name))
        assertEquals("vire à direita na Rua Augusta", say("""{"type":"turn","modifier":"right"}""", "Rua Augusta"))
        assertEquals("Siga em frente", say("""{"type":"depart"}"""))
        assertEquals("Na rotatória, vire levemente à esquerda", say("""{"type":"roundabout","modifier":"slight left"}"""))
        assertEquals("Continue", say("""{"type":"continue"}"""))
        // A uturn modifier takes over even on a continue maneuver.
        assertEquals("faça retorno", say("""{"type":"continue","modifier":"uturn"}"""))
    }
}
