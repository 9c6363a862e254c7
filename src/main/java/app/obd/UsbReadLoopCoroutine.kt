/*
 * Reads text from a USB bulk endpoint of UsbArduinoService and turns it into lines for
 * service.parseLine. It runs while the scope is active and service.connected is true. Bytes build
 * up in lineBuffer across reads, so a line split over several transfers is joined again before
 * parsing.
 */
package app.obd

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Read loop: splits the incoming USB data into lines and passes each non-empty line on.
 */
internal suspend fun CoroutineScope.readUsbLoop(service: UsbArduinoService) {
    val buffer = ByteArray(1024)
    val lineBuffer = StringBuilder()
    Log.i("UsbArduinoService", "Starting USB read loop")

    while (isActive && service.connected.value) {
        try {
            // Waits up to 100 ms for each transfer; a null connection yields -1, so nothing is
            // appended.
            val bytesRead = service.connection?.bulkTransfer(service.endpoint, buffer, buffer.size, 100) ?: -1
            if (bytesRead > 0) {
                lineBuffer.append(String(buffer, 0, bytesRead, Charsets.UTF_8))
                while (lineBuffer.contains("\n")) {
                    val idx = lineBuffer.indexOf("\n")
                    // trim also removes a trailing carriage return. Example: the buffer "A\r\nB"
                    // passes "A" to parseLine and keeps "B" for the next read.
                    val line = lineBuffer.substring(0, idx).trim()
                    lineBuffer.delete(0, idx + 1)
                    if (line.isNotEmpty()) {
                        service.parseLine(line)
                    }
                }
                // A partial line longer than 2048 characters with no newline is thrown away.
                if (lineBuffer.length > 2048) lineBuffer.setLength(0)
            }
        } catch (e: Exception) {
            if (isActive) {
                Log.w("UsbArduinoService", "USB read error: ${e.message}")
                delay(100)
            }
        }
    }
}

/** [readUsbLoop] as the block UsbArduinoConnectJob launches on the service's scope. */
class UsbReadLoopCoroutine(val service: UsbArduinoService, completion: kotlin.coroutines.Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.readUsbLoop(service)
}
