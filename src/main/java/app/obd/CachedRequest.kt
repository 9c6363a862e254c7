/*
 * Sends one named command with its timeout while holding the owner's command lock, so such
 * requests run one at a time.
 */
package app.obd

import kotlinx.coroutines.sync.withLock

class CachedRequest(
    private val owner: ObdBluetoothService,
    private val name: String,
    private val timeoutMillis: Long,
) {
    suspend fun run(): String = owner.commandLock.withLock { owner.sendAndRead(name, timeoutMillis) }
}
