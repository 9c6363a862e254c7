/*
 * Removes a license for a device on the IO dispatcher, then updates the license screen on the
 * caller's dispatcher. On success it reloads the device list, and on failure it restores the
 * forget button and shows a toast. The class wraps the same call as a suspend lambda taking a
 * CoroutineScope, so it can be passed straight to a coroutine launch.
 */
package app.ui.updates

import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.dashboard.DeviceInfo
import com.norvomex.app.ui.LicenseActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun RemoveLicenseTask(activity: LicenseActivity, key: String, list: LinearLayout, status: TextView, forgetBtn: TextView, deviceInfo: DeviceInfo) {
    // Only the blocking forgetLicense call runs on IO; its boolean result decides which branch
    // updates the views afterwards.
    val ok = withContext(Dispatchers.IO) { forgetLicense(activity, key, deviceInfo) }
    if (ok) {
        activity.loadDevices(key, list, status)
    } else {
        // The button is re-enabled with its label reset so the user can try the removal again.
        forgetBtn.isEnabled = true; forgetBtn.text = "Esquecer"
        Toast.makeText(activity, "Falha ao remover. Tente de novo.", Toast.LENGTH_SHORT).show()
    }
}

/** The launched form of the removal (DeviceRevokeClickListener); the continuation argument is the launch's own. */
class RemoveLicenseTask(
    private val activity: LicenseActivity,
    private val key: String,
    private val list: LinearLayout,
    private val status: TextView,
    private val forgetBtn: TextView,
    private val deviceInfo: DeviceInfo,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the call only forwards the stored fields.
     */
    override suspend fun invoke(scope: CoroutineScope) = RemoveLicenseTask(activity, key, list, status, forgetBtn, deviceInfo)
}
