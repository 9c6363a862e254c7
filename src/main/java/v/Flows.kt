// Bridges: kotlinx.coroutines.flow.collectLatest (q) and kotlinx.coroutines.delay (r).
package v

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun <T> Flow<T>.q(action: suspend (T) -> Unit) = collectLatest(action)

suspend fun r(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)
