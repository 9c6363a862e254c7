package app.obd

import com.norvomex.app.service.DashcamService

/**
 * Proceeds with rendering the given segments.
 */
internal suspend fun DashcamService.stopRecording(segFiles: List<SegmentManager.SegmentFile>) {
    // Renders immediately, with no finalize wait.
    proceedWithRender(segFiles)
}
