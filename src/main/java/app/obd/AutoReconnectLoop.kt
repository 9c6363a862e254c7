/*
 * Retries the connection from a loop that checks the shared connection state every two seconds,
 * and stops once reconnecting is false or the coroutine is cancelled.
 */
package app.obd

import android.util.Log
import com.norvomex.app.model.ObdConnectionState
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Retries [connect] every 2 seconds while reconnecting is enabled and the
 * connection is down.
 */
internal suspend fun ObdBluetoothService.autoReconnect(macAddress: String) {
    while (currentCoroutineContext().isActive && reconnecting) {
        // Other states, such as CONNECTED, skip the attempt but still wait.
        if (connectionState.value == ObdConnectionState.DISCONNECTED ||
            connectionState.value == ObdConnectionState.ERROR) {
            Log.d("ObdBluetoothService", "Auto-reconnect attempt...")
            connect(macAddress)
        }
        delay(2000L)
    }
}
