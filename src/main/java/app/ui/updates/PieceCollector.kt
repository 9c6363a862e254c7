package app.ui.updates

import kotlinx.coroutines.flow.Flow

/** Flow.collect for the decompiled suspend lambdas: each value runs the piece, as a suspend (T) -> Unit. */
@Suppress("UNCHECKED_CAST")
suspend fun <T> Flow<T>.collect(piece: Function2<*, *, *>) = collect { (piece as suspend (T) -> Unit)(it) }
