// Service.startForeground(2026, notification, type) on Android Q and later, for DashcamService; the
// type is camera, with microphone when the audio permission is granted.
package util

import android.Manifest
import android.app.Notification
import android.app.Service
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import androidx.core.content.ContextCompat

object ForegroundServiceCompat {
    fun startForeground(service: Service, notification: Notification) {
        // The microphone type is declared only with RECORD_AUDIO granted. Declaring it without the
        // permission makes startForeground throw on newer Android releases.
        val microphone = ContextCompat.checkSelfPermission(service, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        service.startForeground(
            2026, notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or (if (microphone) ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE else 0),
        )
    }
}
