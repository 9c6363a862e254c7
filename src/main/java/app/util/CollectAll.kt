package app.util

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow

/** CoroutineDelays' collectAll as the top-level function its callers import, for any decompiled piece. */
@Suppress("UNCHECKED_CAST")
suspend fun collectAll(flow: Flow<*>, piece: Function2<*, *, *>) =
    CoroutineDelays.collectAll(flow, piece as Function2<Any, Continuation<Unit>, Any?>)
