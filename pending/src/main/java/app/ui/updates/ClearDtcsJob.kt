package app.ui.updates

import android.widget.Toast
import com.norvomex.app.ui.MainActivity

suspend fun clearDtcsJob(activity: MainActivity) {
    Toast.makeText(activity, "Limpando DTCs...", Toast.LENGTH_SHORT).show()
    // Suspends until the clear command reports back, so the result toast always follows the first.
    val success = activity.obdService.clearDtcs()
    // Only the boolean is shown; no retry happens on failure.
    if (success) {
        Toast.makeText(activity, "Comando enviado com sucesso!", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(activity, "Falha ao limpar DTCs.", Toast.LENGTH_SHORT).show()
    }
}
