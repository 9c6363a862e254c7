// Stand-in for CameraX (androidx.camera:camera-core), which is not served here: the camera handle,
// the lens selector, the use-case base and the preview use case, with the members the app calls.
package androidx.camera.core

/** The handle bindToLifecycle returns for the bound camera. */
interface Camera {
    val cameraInfo: CameraInfo
}

/** What a camera is: which way its lens faces. */
interface CameraInfo {
    val lensFacing: Int
}

/** Which camera to open; the app asks for the back or the front camera. */
class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)

        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector(LENS_FACING_FRONT)
    }
}

/** A use case bound to the camera's lifecycle; camera is the one it is bound to, if any. */
abstract class UseCase {
    var camera: Camera? = null
}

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
