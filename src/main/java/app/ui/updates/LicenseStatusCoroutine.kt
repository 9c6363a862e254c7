/*
 * Reads the trial state on the IO dispatcher, then clears the busy indicator and shows one message
 * per outcome. Only a valid result opens the main screen, passing the days left.
 */
package app.ui.updates

import android.graphics.Color
import app.dashboard.TrialStatus
import com.norvomex.app.ui.LicenseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the trial check off the main thread and renders the outcome
 * (proceed / expired / offline / other failure) into the status text.
 */
suspend fun LicenseActivity.checkLicenseStatus() {
    val result: TrialStatus = withContext(Dispatchers.IO, LicenseStateReader(this) as suspend CoroutineScope.() -> TrialStatus)
    // Busy is cleared before the branches, so it is off whichever message is shown.
    setBusy(false)

    when {
        result.valid -> {
            status.setTextColor(Color.parseColor("#00E676"))
            status.text = "Teste liberado! Entrando…"
            openMain(result.daysLeft)
        }
        // Checked after valid and before offline, so a valid result wins over an expired status,
        // and expiry wins over being offline.
        result.status == "expired" -> {
            status.setTextColor(Color.parseColor("#FF5252"))
            status.text = "Seu teste grátis já foi usado neste aparelho. Ative sua licença."
        }
        result.offline -> {
            status.setTextColor(Color.parseColor("#FF5252"))
            status.text = "Sem conexão. Conecte à internet para iniciar o teste."
        }
        else -> {
            status.setTextColor(Color.parseColor("#FF5252"))
            status.text = "Não foi possível iniciar o teste agora. Tente de novo."
        }
    }
}
