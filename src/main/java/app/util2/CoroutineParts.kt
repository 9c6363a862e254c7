// The kotlinx.coroutines internals that app/util/CoroutineDelays.kt names, each handing on to the
// public kotlinx API that does the same work. An overflow mode is held as BufferOverflow's ordinal
// plus one (1 SUSPEND, 2 DROP_OLDEST, 3 DROP_LATEST), as R8 left it.
package app.util2

import android.os.Build
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

typealias Flow<T> = kotlinx.coroutines.flow.Flow<T>

/** A flow built by the channel operators. */
typealias ChannelFlowSource = kotlinx.coroutines.flow.Flow<Any?>

/**
 * The mode is the enum's ordinal plus one. A mode of 0 or 4 throws IndexOutOfBoundsException.
 */
private fun overflowOf(mode: Int) = BufferOverflow.entries[mode - 1]

/** A channel of the given capacity (suspending when full), from kotlinx's Channel() factory. */
open class BufferedChannel internal constructor(channel: Channel<Any?>) : Channel<Any?> by channel {
    /**
     * This is always SUSPEND, so a full channel makes send() wait rather than drop a value.
     */
    constructor(capacity: Int, onUndeliveredElement: ((Any?) -> Unit)?) : this(Channel(capacity, BufferOverflow.SUSPEND, onUndeliveredElement))
}

/** A channel that drops values when full, as [overflow] says. */
class ConflatedBufferedChannel(capacity: Int, overflow: Int, onUndeliveredElement: ((Any?) -> Unit)?) :
    BufferedChannel(Channel(capacity, overflowOf(overflow), onUndeliveredElement))

/**
 * BUFFERED is a special value rather than a size; Channel() turns it into the default buffer size.
 */
object ChannelCapacity {
    /** Channel() reads BUFFERED as kotlinx's default capacity. */
    const val defaultCapacity = Channel.BUFFERED
}

/** Schedules a continuation's resume after a time. */
interface Dispatcher {
    fun scheduleResume(timeMillis: Long, continuation: CancellableContinuation)
}

/** Resumes through kotlinx's delay() on Dispatchers.Default. */
object DefaultDispatcher : Dispatcher {
    @JvmField
    val instance: Dispatcher = this

    override fun scheduleResume(timeMillis: Long, continuation: CancellableContinuation) {
        // The scope is fresh and has no parent, so cancelling the waiting coroutine does not stop
        // this timer. Its later resume is ignored by CancellableContinuation.
        CoroutineScope(Dispatchers.Default).launch {
            delay(timeMillis)
            continuation.resume(Unit)
        }
    }
}

/**
 * Resumes its delegate once: getResult() tells the caller to suspend unless the result came first;
 * with cancellability on, a cancelled Job resumes it with the cause.
 */
class CancellableContinuation(resumeMode: Int, private val delegate: Continuation<Unit>) : Continuation<Unit> {
    // 0 undecided, 1 suspended, 2 resumed before getResult(), 3 resumed
    private val state = AtomicInteger(0)
    /**
     * This is written before state moves from 0 to 2, and getResult reads it only after failing to
     * claim state 0.
     */
    private var result: Result<Unit> = Result.success(Unit)

    override val context: CoroutineContext
        get() = delegate.context

    @OptIn(InternalCoroutinesApi::class)
    fun initCancellability() {
        // Because of invokeImmediately, a Job that is already cancelling resumes at once. A normal
        // completion passes a null cause and is ignored.
        context[Job]?.invokeOnCompletion(onCancelling = true, invokeImmediately = true) { cause ->
            if (cause != null) resumeWith(Result.failure(cause))
        }
    }

    /**
     * The loop repeats only when the 0 to 2 CAS loses to getResult. The next pass then sees 1 and
     * resumes the delegate.
     */
    override fun resumeWith(result: Result<Unit>) {
        while (true) {
            when (state.get()) {
                0 -> {
                    this.result = result
                    if (state.compareAndSet(0, 2)) return
                }
                // Once suspended, the delegate is resumed exactly once, by whichever caller wins
                // the move to 3.
                1 -> if (state.compareAndSet(1, 3)) return delegate.resumeWith(result)
                else -> return
            }
        }
    }

    /**
     * A failure stored before this call rethrows here instead of suspending.
     */
    fun getResult(): Any? = if (state.compareAndSet(0, 1)) COROUTINE_SUSPENDED else result.getOrThrow()
}

/** A coroutine state that ended with [cause]. */
open class CompletedExceptionally(@JvmField val cause: Throwable, @JvmField val handled: Boolean)

/** The job a coroutine run undispatched completes, on kotlinx's CompletableDeferred. */
class CoroutineSingletonsHolder(parent: Job?) {
    /**
     * With a parent, the deferred becomes its child and is cancelled along with it.
     */
    @JvmField
    val job = CompletableDeferred<Any?>(parent)

    /** Completes the job once with [state]; answers the state, or RESUME_NOTHING while children run. */
    fun makeCompletingOnce(state: Any?): Any? {
        // A CompletedExceptionally completes the job with its cause; any other state becomes its
        // value.
        val completed = if (state is CompletedExceptionally) job.completeExceptionally(state.cause) else job.complete(state)
        // A second completion makes complete() return false, which throws IllegalStateException
        // here.
        check(completed) { "Job $job is already complete or completing" }
        return if (job.isCompleted) state else JobStates.RESUME_NOTHING
    }
}

object JobStates {
    @JvmField
    val RESUME_NOTHING = Any()

    /** States here are never boxed, so a state is its own result. */
    @JvmStatic
    fun unboxResult(state: Any?): Any? = state
}

/** collectLatest's transform: runs the action on one value. */
class ProducerFunction(private val action: Function2<Any, Continuation<Unit>, Any?>, completion: Continuation<*>?, label: Int) {
    /**
     * This is an unchecked cast: action must run as a suspend (Any?) -> Unit, or the call fails.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun invoke(value: Any?) {
        (action as suspend (Any?) -> Unit)(value)
    }
}

/** The flow collectLatest builds: [flow] mapped by the latest run of [producer]. */
class ProducingFlowOperator(
    private val producer: ProducerFunction,
    private val flow: Flow<*>,
    private val context: CoroutineContext,
    capacity: Int,
    overflow: Int
) {
    /** The operator with this context, capacity and overflow mode, fused into one flow. */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun collectOn(context: CoroutineContext, capacity: Int, overflow: Int): Flow<Any?> =
        flow.mapLatest { producer.invoke(it) }.buffer(capacity, overflowOf(overflow)).flowOn(this.context + context)
}

/** Takes every value and drops it. */
object DiscardingCollector {
    @JvmField
    val instance = FlowCollector<Any?> { }
}

object SdkVersions {
    @JvmField
    val SDK_INT: Int? = Build.VERSION.SDK_INT
}

object SuppressedMethods {
    @JvmField
    val addSuppressed: Method? = Throwable::class.java.getMethod("addSuppressed", Throwable::class.java)
}
