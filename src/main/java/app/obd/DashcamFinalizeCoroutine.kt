package app.obd

import android.util.Log
import com.norvomex.app.service.DashcamService
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

/**
 * Waits, under the timeout applied by [withTimeout], for the finalize signal,
 * then proceeds with rendering the segments.
 */
internal suspend fun DashcamService.finalizeRecording(
    segFiles: List<SegmentManager.SegmentFile>,
    finalizeJob: Deferred<*>
) {
    try {
        // A timeout raised inside withTimeout is caught below so rendering still happens.
        withTimeout(60_000L) {
            awaitJob(finalizeJob)
        }
        Log.d(tag, "Finalize received — file sealed")
    } catch (e: TimeoutCancellationException) {
        Log.w(tag, "Finalize timeout — continuing anyway")
    }
    // Runs whether the finalize signal arrived or timed out.
    proceedWithRender(segFiles)
}

private val DashcamService.tag get() = logTag
