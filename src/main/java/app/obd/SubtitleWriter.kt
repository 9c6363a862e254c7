/*
 * Appends one SRT entry per second to service.outputFile, timed from service.startMillis and
 * captioned with the watermark text read one tick earlier; cancelling the launched job ends the
 * loop.
 */
package app.obd

import android.util.Log
import com.norvomex.app.service.DashcamService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.norvomex.app.dashcam.DashcamPreviewHolder

private suspend fun CoroutineScope.writeSubtitles(service: DashcamService) {
    if (!isActive) return

    var index = 1
    // Each entry starts where the previous one ended, so entries leave no gaps: ticks at 1000 ms
    // and 2003 ms give an entry spanning 1000 to 2003 ms.
    var lastTimeMs = 0L
    var lastText = DashcamPreviewHolder.watermarkText

    delay(1000)

    while (true) {
        val nowMs = System.currentTimeMillis()
        val elapsedMs = nowMs - service.startMillis

        val startTime = DashcamService.formatSrtTime(lastTimeMs)
        val endTime = DashcamService.formatSrtTime(elapsedMs)
        val entry = "${index}\n${startTime} --> ${endTime}\n${lastText}\n\n"

        try {
            service.outputFile?.appendText(entry)
        } catch (e: Exception) {
            // A failed write is only logged; the entry is lost and the loop continues.
            Log.e(service.logTag, "SRT write error", e)
        }

        lastTimeMs = elapsedMs
        index++
        if (!isActive) break
        lastText = DashcamPreviewHolder.watermarkText

        delay(1000)
    }
}

/** Writes the subtitles of the chunk being recorded until the returned job is cancelled. */
internal fun CoroutineScope.launchSubtitles(service: DashcamService) = launch { writeSubtitles(service) }
