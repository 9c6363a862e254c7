/*
 * Keeps the top bar's OBD status in step with the service's connection state: each state is mapped
 * through ConnectionState.of, then sets the status text, its colour and the optional status badge.
 */
package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

internal suspend fun connectionStatusCollector(activity: MainActivity) {
        // SCANNING and CONNECTING both arrive here as CONNECTING, so both read as connecting in
        // yellow.
        activity.obdService.connectionStateFlow.map(ConnectionState::of).collectLatest { state ->
            activity.binding.topBar.obdStatus.text = when (state) {
                ConnectionState.CONNECTED -> activity.getString(R.string.connected)
                ConnectionState.CONNECTING -> activity.getString(R.string.connecting)
                ConnectionState.CONNECTION_FAILED -> activity.getString(R.string.connection_failed)
                // ConnectionState.of never yields BLUETOOTH_DISABLED or BLUETOOTH_NOT_PAIRED;
                // these branches keep the when exhaustive and share the failure text.
                ConnectionState.BLUETOOTH_DISABLED -> activity.getString(R.string.connection_failed)
                ConnectionState.BLUETOOTH_NOT_PAIRED  -> activity.getString(R.string.connection_failed)

                ConnectionState.DISCONNECTED -> activity.getString(R.string.disconnected)
            }
        val color = when (state) {
            ConnectionState.CONNECTED -> android.graphics.Color.GREEN
            ConnectionState.CONNECTING -> android.graphics.Color.YELLOW
            ConnectionState.DISCONNECTED,
            ConnectionState.CONNECTION_FAILED,
            ConnectionState.BLUETOOTH_NOT_PAIRED,
            ConnectionState.BLUETOOTH_DISABLED -> android.graphics.Color.RED
        }
        activity.binding.topBar.obdStatus.setTextColor(color)
        // Skipped when obdStatusBadge is null.
        activity.obdStatusBadge?.updateState(state)
    }
    }
