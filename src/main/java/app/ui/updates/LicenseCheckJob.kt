/*
 * Runs licenseCheckTask on the IO dispatcher, then clears the busy state and shows either a green
 * message and opens the main screen, or a red reason with the manage link.
 */
package app.ui.updates

import android.graphics.Color
import android.view.View
import com.norvomex.app.ui.LicenseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun licenseCheckJob(activity: LicenseActivity, key: String) {
    val r = withContext(Dispatchers.IO) { licenseCheckTask(activity, key) }
    activity.setBusy(false)
    if (r.valid) {
        activity.status.setTextColor(Color.parseColor("#00E676"))
        activity.status.text = if (r.offline) "Licença OK (modo offline). Entrando…" else "Licença ativada! Entrando…"
        activity.openMain(-1)
    } else {
        activity.status.setTextColor(Color.parseColor("#FF5252"))
        activity.status.text = r.reason ?: "Chave inválida."
        activity.manageLink.visibility = View.VISIBLE
        // The link text is replaced only for a device-limit failure; other failures keep its
        // existing text.
        if (r.deviceLimit) activity.manageLink.text = "➜ Gerenciar dispositivos e liberar um slot"
    }
}
