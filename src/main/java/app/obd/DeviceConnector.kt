/*
 * Opens an RFCOMM link to an OBD adapter by Bluetooth address, trying a secure socket first and an
 * insecure one second, then initializes the ELM327. The socket and its streams go into the
 * service's shared fields only if the coroutine is still active and, under the service lock, the
 * state is not DISCONNECTED. Success sets CONNECTED, starts polling and later reads DTCs and
 * probes extended PIDs. Failure sets ERROR with a message and disconnects.
 */
package app.obd

import app.obd.ObdBluetoothService.Companion.initElm327
import app.obd.ObdBluetoothService.Companion.probeExtendedPids
import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.util.Log
import com.norvomex.app.model.ObdConnectionState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Connects, or closes the socket and rethrows when the connect fails, so no refused socket stays open. */
internal fun BluetoothSocket.connectOrClose() =
    try { connect() } catch (e: Exception) { try { close() } catch (_: Exception) {}; throw e }

/**
 * Opens the RFCOMM connection to the adapter at [macAddress], initializes the ELM327
 * and starts polling; on failure reports the error and disconnects.
 */
@SuppressLint("MissingPermission")
internal suspend fun ObdBluetoothService.connectDevice(macAddress: String) {
    try {
        // Saved before any connect attempt, so the address is kept even when this connection
        // fails.
        prefs.edit().putString("lastObdMac", macAddress).apply()

        val btManager = context.getSystemService(Context.BLUETOOTH_SERVICE)
            as? BluetoothManager
        val adapter = btManager?.adapter

        // A missing Bluetooth service or adapter ends the attempt with ERROR and no disconnect
        // call.
        if (adapter == null) {
            connectionState.value = ObdConnectionState.ERROR
            lastError.value = "Bluetooth não disponível"
            return
        }

        try {
            adapter.cancelDiscovery()
        } catch (e: SecurityException) {
            // Proceed anyway
        }

        val device = adapter.getRemoteDevice(macAddress)
        Log.i("ObdBluetoothService", "Connecting to ${device.name} ($macAddress)...")

        // Try secure connection first, fall back to insecure RFCOMM if it fails.
        val sock = try {
            val s = device.createRfcommSocketToServiceRecord(ObdBluetoothService.SPP_UUID)
            // On failure connectOrClose closes this socket and rethrows, which sends control to
            // the insecure fallback.
            s.connectOrClose()
            Log.i("ObdBluetoothService", "Connected (Secure)")
            s
        } catch (e: Exception) {
            Log.w("ObdBluetoothService", "Secure connection failed, trying Insecure...", e)
            try {
                val s = device.createInsecureRfcommSocketToServiceRecord(ObdBluetoothService.SPP_UUID)
                s.connectOrClose()
                Log.i("ObdBluetoothService", "Connected (Insecure)")
                s
            } catch (e2: Exception) {
                Log.e("ObdBluetoothService", "All connection attempts failed")
                // Rethrowing the second failure reaches the outer catch, which sets ERROR and
                // disconnects.
                throw e2
            }
        }

        // The connect call blocks, so if the coroutine was cancelled meanwhile the new socket is
        // closed instead of stored.
        if (!currentCoroutineContext().isActive) {
            try { sock.close() } catch (_: Exception) {}
            return
        }

        // Safe state update
        synchronized(this@connectDevice) {
            // This check runs under the same lock as the field writes. If the state became
            // DISCONNECTED during connecting, the socket is closed rather than stored.
            if (connectionState.value == ObdConnectionState.DISCONNECTED) {
                try { sock.close() } catch (_: Exception) {}
                return
            }
            socket = sock
            inputStream = sock.inputStream
            outputStream = sock.outputStream
        }

        Log.i("ObdBluetoothService", "Socket connected, initializing ELM327...")

        // Initialize ELM327
        val initSuccess = initElm327()

        if (initSuccess) {
            connectionState.value = ObdConnectionState.CONNECTED
            Log.i("ObdBluetoothService", "ELM327 initialized successfully")

            // Start polling loop
            startPolling()

            // Delayed DTC read and extended PID probe
            scope.launch(Dispatchers.IO) {
                try {
                    delay(1500)
                    readDtcs()
                    probeExtendedPids()
                } catch (_: Exception) {}
            }
        } else {
            connectionState.value = ObdConnectionState.ERROR
            lastError.value = "Falha ao inicializar ELM327"
            disconnect()
        }
    } catch (e: Exception) {
        // The ERROR set here is one of the two states that makes autoReconnect try again.
        Log.e("ObdBluetoothService", "Connection failed: ${e.javaClass.simpleName}", e)
        connectionState.value = ObdConnectionState.ERROR
        lastError.value = "Falha na conexão: ${e.localizedMessage}"
        disconnect()
    }
}
