// Stand-in for CameraX (androidx.camera:camera-lifecycle), which is not served here: the process's
// camera provider, which binds use cases to a lifecycle owner and releases them again.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    /** Binds the use cases to a camera with the selector's lens; the use cases stay bound until unbindAll. */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera {
        // The owner is ignored: use cases stay bound until unbindAll, while CameraX also unbinds
        // them when the owner is destroyed.
        val camera = object : Camera {
            override val cameraInfo = object : CameraInfo { override val lensFacing = selector.lensFacing }
        }
        useCases.forEach { it.camera = camera }
        bound += useCases
        return camera
    }

    fun unbindAll() {
        bound.forEach { it.camera = null }
        bound.clear()
    }

    companion object {
        private val instance = ProcessCameraProvider()

        /** The provider is ready at once; listeners run on the executor they name. */
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            object : ListenableFuture<ProcessCameraProvider> {
                override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
                override fun cancel(mayInterruptIfRunning: Boolean) = false
                override fun isCancelled() = false
                override fun isDone() = true
                override fun get() = instance
                override fun get(timeout: Long, unit: TimeUnit) = instance
            }
    }
}
