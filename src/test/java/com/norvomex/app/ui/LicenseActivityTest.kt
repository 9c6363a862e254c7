/*
 * Tests LicenseActivity, the gate in front of the main screen, against a stub licence server. Its
 * URL is set as a system property when the test instance is created. Tests launch the activity,
 * type a key, press buttons found by their label, and wait for the status text while the main
 * looper is idled between checks. CoroutineDelays reads and writes the stored licence state
 * directly, and mainAsked shows whether the gate moved on to the main activity. Covered are the
 * saved-licence pass, refusals, the offline seven-day rule and the device list.
 */
package com.norvomex.app.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.dashboard.DeviceInfo
import app.ui.updates.DeviceRevokeClickListener
import app.util.CoroutineDelays
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.LicenseServer

@RunWith(RobolectricTestRunner::class)
class LicenseActivityTest {
    private val server = LicenseServer().also { System.setProperty("norvomex.licenseUrl", it.url) }

    @After
    fun stop() = server.close()

    private fun launch() = Robolectric.buildActivity(LicenseActivity::class.java).setup().get()
    /**
     * nextStartedActivity removes the intent it returns, so each call sees only activities started
     * since the previous call.
     */
    private fun mainAsked(a: LicenseActivity) = shadowOf(a).nextStartedActivity?.component?.className

    /**
     * Runs up to 501 rounds of idling the main looper and sleeping 10 ms, about 5 s, before
     * failing.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0..500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Searches depth-first for a TextView, buttons included, whose text matches exactly. any stops
     * at the first click.
     */
    private fun View.click(label: String): Boolean = when {
        this is TextView && text.toString() == label -> performClick()
        this is ViewGroup -> (0 until childCount).any { getChildAt(it).click(label) }
        else -> false
    }

    private fun LicenseActivity.activate(key: String, expected: String) {
        keyInput.setText(key)
        rootLayout.click("Ativar licença")
        waitFor { status.text.toString() == expected }
    }

    @Test
    fun gateShowsActivationUntilTheCodeHasSavedALicence() {
        val first = launch()
        assertNull(mainAsked(first))
        assertTrue(first.keyInput.isShown)
        // A validated key saved with surrounding spaces is enough for the next launch to pass
        // straight to the main activity.
        CoroutineDelays.saveLicenseState(first, " abc-123 ", true, null)
        assertEquals(LicenseActivity.MAIN_ACTIVITY, mainAsked(launch()))
    }

    @Test
    fun activationAsksForAKeyThenShowsTheServerRefusal() {
        val a = launch()
        a.activate("  ", "Digite a chave que você recebeu por e-mail.")
        // A server refusal also shows the manage link.
        a.activate("abc-123", "Chave não encontrada")
        assertEquals(View.VISIBLE, a.manageLink.visibility)
        assertNull(mainAsked(a))
        assertFalse(CoroutineDelays.isLicensed(a))
    }

    @Test
    fun refusedTrialLeavesTheGateClosed() {
        val a = launch()
        a.rootLayout.click("Testar grátis")
        waitFor { a.status.text.toString() == "Não foi possível iniciar o teste agora. Tente de novo." }
        assertFalse(CoroutineDelays.isTrialActive(a))
        assertNull(mainAsked(a))
    }

    @Test
    fun offlineAcceptsAKeyValidatedWithinSevenDaysOnly() {
        val a = launch()
        server.close()
        // The key is saved in upper case and accepted while offline when typed in lower case.
        CoroutineDelays.saveLicenseState(a, "ABC-123", true, null)
        a.activate("abc-123", "Licença OK (modo offline). Entrando…")
        assertEquals(LicenseActivity.MAIN_ACTIVITY, mainAsked(a))
        // Eight days back is 691,200,000 ms, beyond the seven-day offline window.
        val eightDays = System.currentTimeMillis() - 8 * 24 * 60 * 60 * 1000L
        a.getSharedPreferences("NorvoMexLicense", 0).edit().putLong("last_validated_at", eightDays).commit()
        a.activate("abc-123", "Sem conexão. Conecte à internet para ativar sua licença.")
        assertNull(mainAsked(a))
    }

    @Test
    fun deviceListIsEmptyAndForgettingIsRefused() {
        val a = launch()
        a.keyInput.setText("abc-123")
        a.manageLink.performClick()
        // The manage page is the first child of the content view. Its second child is the subtitle
        // and its third is the device list.
        val page = a.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val sub = page.getChildAt(1) as TextView
        val list = page.getChildAt(2) as LinearLayout
        waitFor { sub.text.toString() == "Nenhum dispositivo ativo com esta chave." }
        assertEquals(0, list.childCount)
        val forget = Button(a)
        // The listener gets the button, key, list and subtitle it updates, plus a device to
        // forget. The stub server refuses the removal.
        forget.setOnClickListener(DeviceRevokeClickListener(forget, a, "abc-123", list, sub, DeviceInfo("d1", "Pixel", "hoje", false)))
        forget.performClick()
        // The button is disabled during the request and re-enabled, with its label restored, when
        // the request fails.
        waitFor { forget.isEnabled }
        assertEquals("Esquecer", forget.text.toString())
        assertEquals("Falha ao remover. Tente de novo.", ShadowToast.getTextOfLatestToast())
    }
}
