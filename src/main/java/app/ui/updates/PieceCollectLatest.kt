package app.ui.updates

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest as collectLatestOf

/**
 * Flow.collectLatest for the decompiled suspend lambdas: each value runs the piece's own invoke with
 * the caller's continuation as the bridge type that invoke casts it to.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T> Flow<T>.collectLatest(piece: Function2<*, *, *>) = collectLatestOf { value ->
    suspendCoroutineUninterceptedOrReturn<Any?> { (piece as Function2<Any?, Any?, Any?>)(value, coroutine.context.Continuation.of(it)) }
}
