package app.obd

import android.Manifest
import android.content.pm.PackageManager
import androidx.camera.video.FileOutputOptions
import androidx.core.content.ContextCompat
import com.norvomex.app.service.DashcamService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each loop closes the current recording and starts a new file, so every file holds about one
 * chunk duration of video. Cancelling the scope ends the loop without closing the last recorder.
 */
private suspend fun CoroutineScope.rotateRecordings(
    service: DashcamService,
) {
    val CHUNK_DURATION = 60L * 1000
    while (isActive) {
        service.recorder?.close()

        val videoCapture = service.videoCapture
        if (videoCapture != null) {
            // The file name uses second resolution, so two rotations within one second would
            // produce the same file name.
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            val videoFile = File(
                service.getExternalFilesDir(null),
                "Dashcam/Chunks/DVR_CHUNK_$timestamp.mp4"
            ).apply {
                // The Chunks directory is created on demand, because the recording cannot start
                // inside a folder that does not exist.
                parentFile?.mkdirs()
            }

            val pr = videoCapture.output.prepareRecording(
                service,
                FileOutputOptions.Builder(videoFile).build()
            )

            // Audio is recorded only when enabled in the settings and the permission is granted
            if (service.configManager.prefs.getBoolean("enableAudio", false) &&
                ContextCompat.checkSelfPermission(service, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                pr.withAudioEnabled()
            }

            // The event listener hands each event to the service; a failed start is not reported here.
            service.recorder = pr.start(ContextCompat.getMainExecutor(service)) { event ->
                service.onChunkEvent(videoFile, event)
            }
        }

        // When videoCapture is null the loop still waits a full chunk before it tries again.
        delay(CHUNK_DURATION)
    }
}

/** Records chunk after chunk until the returned job is cancelled. */
internal fun CoroutineScope.launchRotation(service: DashcamService) = launch { rotateRecordings(service) }
