package app.ui.updates

import com.norvomex.app.model.ObdConnectionState

/** The connection states the top bar names, mapped from what ObdBluetoothService publishes. */
enum class ConnectionState {
    CONNECTED, CONNECTING, CONNECTION_FAILED, BLUETOOTH_DISABLED, BLUETOOTH_NOT_PAIRED, DISCONNECTED;

    companion object {
        /**
         * SCANNING shows as CONNECTING. No ObdConnectionState maps to BLUETOOTH_DISABLED or
         * BLUETOOTH_NOT_PAIRED.
         */
        fun of(state: ObdConnectionState) = when (state) {
            ObdConnectionState.CONNECTED -> CONNECTED
            ObdConnectionState.CONNECTING, ObdConnectionState.SCANNING -> CONNECTING
            ObdConnectionState.ERROR -> CONNECTION_FAILED
            ObdConnectionState.DISCONNECTED -> DISCONNECTED
        }
    }
}
