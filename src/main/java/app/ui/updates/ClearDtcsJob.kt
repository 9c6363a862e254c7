/*
 * Clears DTCs through the activity's obdService, with one toast before the call and a success or
 * failure toast picked by its Boolean result; ClearDtcsJob runs the same work as a suspend lambda.
 */
package app.ui.updates

import android.widget.Toast
import com.norvomex.app.ui.MainActivity

suspend fun clearDtcsJob(activity: MainActivity) {
    Toast.makeText(activity, "Limpando DTCs...", Toast.LENGTH_SHORT).show()
    val success = activity.obdService.clearDtcs()
    if (success) {
        Toast.makeText(activity, "Comando enviado com sucesso!", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(activity, "Falha ao limpar DTCs.", Toast.LENGTH_SHORT).show()
    }
}

/** The clear as the launch block DialogActionListener starts. */
class ClearDtcsJob(private val activity: MainActivity, completion: kotlin.coroutines.Continuation<*>?) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored; each call just runs clearDtcsJob for the stored activity.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = clearDtcsJob(activity)
}
