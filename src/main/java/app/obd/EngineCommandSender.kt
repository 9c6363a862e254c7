package app.obd

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import java.io.IOException

/**
 * Sends [command] with response headers enabled (ATH1) and the request header set to
 * 8010F1, then restores ATH0. Returns the response, or null if any step fails.
 */
suspend fun ObdBluetoothService.sendCommandToEngine(command: String): String? {
    // Hold commandLock for the whole sequence so no other command interleaves
    // on the shared input stream.
    commandLock.lock()
    try {
        // Drain leftover bytes so the read below doesn't pick up a stale response.
        inputStream?.let { stream ->
            try {
                while (stream.available() > 0) stream.read()
            } catch (_: IOException) { }
        }

        // Enable response headers and set the request header.
        sendAndRead("ATH1", 400L)
        // Short pause after each AT command so the adapter settles before the next write.
        delay(50)
        sendAndRead("ATSH8010F1", 400L)
        delay(50)

        // The command read gets a longer timeout than the AT setup commands, which only return a
        // short acknowledgement.
        val response = sendAndRead(command, 1000L)

        sendAndRead("ATH0", 400L)
        delay(50)
        return response
    } catch (e: Exception) {
        // A cancelled caller is not a failed step: the cancellation goes on up.
        if (e is CancellationException) throw e
        Log.e("ObdBluetoothService", "sendCommandToEngine failed: ${e.message}")
        try {
            // Safety net: never leave the ELM327 in header-mode if any step
            // above threw before its own ATH0 could run.
            sendAndRead("ATH0", 400L)
        } catch (_: Exception) { }
        return null
    } finally {
        // Released on every path, including early returns and the null result from the catch.
        commandLock.unlock()
    }
}
