// Bridge: kotlinx.coroutines.withTimeout, with the 60 s finalize wait of DashcamService.
package s2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

suspend fun <T> A(block: suspend CoroutineScope.() -> T): T = withTimeout(60_000L, block)
