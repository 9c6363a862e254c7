package app.ui.updates

import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.norvomex.app.ui.LicenseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun RemoveLicenseTask(activity: LicenseActivity, key: String, list: LinearLayout, status: TextView, forgetBtn: TextView, deviceInfo: DeviceInfo) {
    // The removal runs on the IO dispatcher; the UI changes below run back on the caller's
    // context.
    val ok = withContext(Dispatchers.IO) { forgetLicense(activity, key, deviceInfo) }
    if (ok) {
        // On success the device list is reloaded from the same key instead of dropping one row
        // locally.
        activity.loadDevices(key, list, status)
    } else {
        // Re-enables the button and restores its label so the user can retry.
        forgetBtn.isEnabled = true; forgetBtn.text = "Esquecer"
        Toast.makeText(activity, "Falha ao remover. Tente de novo.", Toast.LENGTH_SHORT).show()
    }
}
