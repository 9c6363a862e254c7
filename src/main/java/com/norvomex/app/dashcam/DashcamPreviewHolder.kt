package com.norvomex.app.dashcam

import androidx.camera.core.Preview

/**
 * State shared by the main screen and DashcamService: the preview surface the DVR button hands
 * over, the render flag, the dashboard watermark the subtitles carry, and whether a chunk is being
 * recorded (the REC dot).
 */
object DashcamPreviewHolder {
    /**
     * Volatile, so a write made on one thread is seen by readers on another without a lock.
     */
    @Volatile
    var surfaceProvider: Preview.SurfaceProvider? = null

    @Volatile
    var isRendering = false

    @Volatile
    var previewPaused = false

    @Volatile
    var watermarkText = ""

    @Volatile
    var recording = false
}
