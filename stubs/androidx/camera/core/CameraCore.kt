// Stand-in for CameraX (androidx.camera:camera-core), which is not served here: the camera handle,
// the lens selector, the use-case base and the preview use case, with the members the app calls.
package androidx.camera.core

/** The handle bindToLifecycle returns for the bound camera. */
interface Camera

/** Which camera to open; the app asks for the back camera. */
class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
    }
}

/** A use case bound to the camera's lifecycle. */
abstract class UseCase

/** The preview use case: hands the camera frames to the surface provider of the screen. */
class Preview private constructor() : UseCase() {
    /** Where the frames go (the main screen's PreviewView gives one). */
    interface SurfaceProvider

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        fun build() = Preview()
    }
}
