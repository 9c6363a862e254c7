package app.ui.updates

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest as collectLatestOf

/** Flow.collect for the decompiled suspend lambdas: each value runs the piece, as a suspend (T) -> Unit. */
@Suppress("UNCHECKED_CAST")
suspend fun <T> Flow<T>.collect(piece: Function2<*, *, *>) = collect { runPiece(piece, it) }

/** Flow.collectLatest for the decompiled suspend lambdas, in the same way. */
suspend fun <T> Flow<T>.collectLatest(piece: Function2<*, *, *>) = collectLatestOf { runPiece(piece, it) }

/**
 * Runs a decompiled piece on one value as its caller's suspend step. The pieces cast the continuation
 * they get to one bridge name or the other, so it is handed on under both.
 */
@Suppress("UNCHECKED_CAST")
suspend fun runPiece(piece: Function2<*, *, *>, value: Any?): Any? = suspendCoroutineUninterceptedOrReturn { cont ->
    (piece as Function2<Any?, Any?, Any?>).invoke(value, PieceContinuation(cont))
}

private class PieceContinuation(private val cont: Continuation<Any?>) : q4.e_2, coroutine.context.Continuation {
    override val context: CoroutineContext get() = cont.context
    override fun resumeWith(result: Result<Any?>) = cont.resumeWith(result)
}
