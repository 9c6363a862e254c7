// The types app/util/CoroutineDelays.kt names in this package.
package app.internal

import android.graphics.Typeface
import app.util.CoroutineDelays
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.CompletableDeferred

/** The future a compare-and-set hook of CoroutineDelays works on. */
class ComparisonContext

/** A thread waiting on that future. */
class WaiterNode

/** A listener registered on that future. */
class Descriptor

/** Hands a failed font load to the callback on the main thread; kind 2 is CoroutineDelays.onFontError. */
class FontErrorTask(private val reason: Int, private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        // Any other kind does nothing. The target is cast only for kind 2, so a target of another
        // type throws ClassCastException here.
        when (kind) {
            2 -> (target as CoroutineDelays).onFontError(reason)
        }
    }
}

/**
 * One Runnable for two jobs, chosen by kind: 20 hands a loaded font to CoroutineDelays.onFontRetrieved;
 * 24 is the place search that SearchTextWatcher posts, written with MainActivity.
 */
class SearchRunnable(@JvmField val target: Any, @JvmField val kind: Int, @JvmField val arg: Any?) : Runnable {
    override fun run() {
        when (kind) {
            20 -> (target as CoroutineDelays).onFontRetrieved(arg as Typeface?)
            // A kind other than 20 or 24 runs nothing; for 24, arg must be a non-null String or
            // the cast throws.
            24 -> (target as MainActivity).navService.search(arg as String)
        }
    }
}

/** What newRequestFor starts: it attaches to the builder and may name the request. */
fun interface Task {
    fun onAttach(builder: RequestBuilder): String?
}

/** A result resolved once, on kotlinx's CompletableDeferred. */
class Headers {
    @JvmField
    val result = CompletableDeferred<Any?>()

    /**
     * Returns false and changes nothing if the result was already completed, since a
     * CompletableDeferred completes only once.
     */
    fun setError(t: Throwable) = result.completeExceptionally(t)
}

/** The request newRequestFor answers; a failed attach lands in its errorSink. */
class Request(@JvmField val builder: RequestBuilder) {
    @JvmField
    val errorSink = Headers()
}

/** Ties a request, its cancellation signal and its type (a class, or the name the task gave). */
class RequestBuilder {
    @JvmField
    var headers: Headers? = null
    @JvmField
    var request: Request? = null
    @JvmField
    var type: Any? = null
}

/** A segment of kotlinx's linked list of segments. */
open class Segment<S>

/** The marker a segment lookup answers when the list is closed. */
object SegmentSentinels {
    @JvmField
    val EMPTY = Any()
}
