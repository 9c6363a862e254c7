// Stand-in for CameraX's video capture (androidx.camera:camera-video), which is not served here: a
// plain camera whose recordings write their chunk file (a small ISO-BMFF file: an ftyp box and an
// mdat box with one sample per frame at 30 fps, plus one audio sample per second when audio is on)
// and send the Start and Finalize events on the listener's executor.
package androidx.camera.video

import android.content.Context
import android.os.SystemClock
import androidx.camera.core.UseCase
import androidx.core.util.Consumer
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executor

/** What a VideoCapture writes into. */
interface VideoOutput

class VideoCapture<T : VideoOutput> private constructor(val output: T) : UseCase() {
    companion object {
        @JvmStatic
        fun <T : VideoOutput> withOutput(output: T) = VideoCapture(output)
    }
}

class Recorder private constructor(val qualitySelector: QualitySelector?) : VideoOutput {
    fun prepareRecording(context: Context, options: FileOutputOptions) = PendingRecording(options)

    class Builder {
        private var qualitySelector: QualitySelector? = null

        fun setQualitySelector(selector: QualitySelector) = apply { qualitySelector = selector }

        fun build() = Recorder(qualitySelector)
    }
}

/** A video resolution the recorder can be asked for. */
class Quality private constructor(val name: String) {
    companion object {
        @JvmField val SD = Quality("SD")
        @JvmField val HD = Quality("HD")
        @JvmField val FHD = Quality("FHD")
    }
}

/** The quality a Recorder records at. */
class QualitySelector private constructor(val quality: Quality) {
    companion object {
        @JvmStatic
        fun from(quality: Quality) = QualitySelector(quality)
    }
}

class FileOutputOptions private constructor(val file: File) {
    class Builder(private val file: File) {
        fun build() = FileOutputOptions(file)
    }
}

class PendingRecording internal constructor(private val options: FileOutputOptions) {
    private var audio = false

    fun withAudioEnabled(): PendingRecording {
        audio = true
        return this
    }

    /** Opens the chunk file at once and reports Start; the file is completed when the recording closes. */
    fun start(executor: Executor, listener: Consumer<VideoRecordEvent>): Recording {
        // Any number of recordings may run at once here, and no Status events are sent; a CameraX
        // Recorder allows one active recording and reports Status while recording.
        val recording = Recording(options.file, audio, executor, listener)
        executor.execute { listener.accept(VideoRecordEvent.Start()) }
        return recording
    }
}

class Recording internal constructor(
    private val file: File,
    private val audio: Boolean,
    private val executor: Executor,
    private val listener: Consumer<VideoRecordEvent>,
) : AutoCloseable {
    private val startedAt = SystemClock.elapsedRealtime()
    private var finalized = false

    init {
        DataOutputStream(FileOutputStream(file)).use { out ->
            out.writeInt(20); out.writeBytes("ftypisom"); out.writeInt(0x200); out.writeBytes("isom")
        }
    }

    fun stop() = close()

    /** Writes the frames recorded so far into the mdat box and reports Finalize, once. */
    @Synchronized
    override fun close() {
        if (finalized) return
        finalized = true
        val seconds = ((SystemClock.elapsedRealtime() - startedAt) / 1000).toInt()
        val samples = ByteArray(30 * maxOf(seconds, 1)) { (it % 30).toByte() } +
            if (audio) ByteArray(maxOf(seconds, 1)) { 'a'.code.toByte() } else ByteArray(0)
        DataOutputStream(FileOutputStream(file, true)).use { out ->
            out.writeInt(8 + samples.size); out.writeBytes("mdat"); out.write(samples)
        }
        executor.execute { listener.accept(VideoRecordEvent.Finalize()) }
    }
}

/** Recording events; the app waits for Start and Finalize. */
abstract class VideoRecordEvent {
    class Start : VideoRecordEvent()
    class Finalize : VideoRecordEvent()
}
