package app.ui.updates

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest as collectLatestOf

/** Flow.collect for the decompiled suspend lambdas: each value runs the piece, as a suspend (T) -> Unit. */
@Suppress("UNCHECKED_CAST")
suspend fun <T> Flow<T>.collect(piece: Function2<*, *, *>) = collect { runPiece(piece, it) }

/** Flow.collectLatest for the decompiled suspend lambdas, in the same way. */
suspend fun <T> Flow<T>.collectLatest(piece: Function2<*, *, *>) = collectLatestOf { runPiece(piece, it) }

/** Runs a decompiled piece on one value as its caller's suspend step. */
@Suppress("UNCHECKED_CAST")
suspend fun runPiece(piece: Function2<*, *, *>, value: Any?): Any? = suspendCoroutineUninterceptedOrReturn { cont ->
    (piece as Function2<Any?, Any?, Any?>).invoke(value, cont)
}
