/*
 * Polls an OBD service in a loop for as long as the coroutine is active and the service reports
 * CONNECTED. Each pass reads RPM, then one of four other values in rotation, then refreshes the
 * fuel rate and trip statistics. A failed pass raises an error counter, and a pass that completes
 * resets it. Once both watchdog limits are passed, the service is notified on the main thread,
 * disconnected, and the loop exits.
 */
package app.obd

import app.obd.ObdBluetoothService.Companion.readBatteryVoltage
import app.obd.ObdBluetoothService.Companion.readCoolantTemp
import app.obd.ObdBluetoothService.Companion.readRpm
import app.obd.ObdBluetoothService.Companion.readSpeed
import app.obd.ObdBluetoothService.Companion.readThrottle
import android.util.Log
import com.norvomex.app.model.ObdConnectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

private const val TAG = "ObdBluetoothService"

suspend fun CoroutineScope.obdFastPollingLoop(obdService: ObdBluetoothService) {
        Log.i(TAG, "Starting FAST polling loop")
        // Set once when the loop starts; the watchdog measures against it.
        val lastPollTime = System.currentTimeMillis()
        var errorCount = 0
        var cycle = 0

        while (isActive && obdService.connectionState.value == ObdConnectionState.CONNECTED) {
            try {
                // Read RPM every cycle.
                obdService.readRpm()
                
                // Cycle through other parameters
                when (cycle % 4) {
                    // With cycle % 4, each of these values is read on every fourth pass; for
                    // example, cycle 6 gives 2 and reads battery voltage.
                    0 -> obdService.readSpeed()
                    1 -> obdService.readThrottle()
                    2 -> obdService.readBatteryVoltage()
                    3 -> obdService.readCoolantTemp()
                }
                cycle++
                
                obdService.updateFuelRate()
                obdService.updateTripStats()
                
                // Reached only when the whole pass succeeds, so errorCount counts consecutive
                // failed passes.
                errorCount = 0
                
            } catch (e: Exception) {
                // A cancellation is swallowed; the loop condition then ends the loop.
                if (e !is CancellationException) {
                    errorCount++
                    if (errorCount % 5 == 0) {
                        // Logs only every fifth consecutive failure (5, 10, 15, …).
                        Log.w(TAG, "Fast Loop Error #$errorCount: ${e.message}")
                    }
                    
                    // Handle persistent failures or timeouts with watchdog
                    val timeSinceLastPoll = System.currentTimeMillis() - lastPollTime
                    // Both limits must hold. Twenty-six failures 50 ms apart take about 1.3 s, so
                    // an early burst cannot trigger the watchdog before 8 s have passed since the
                    // loop began.
                    if (errorCount > 25 && timeSinceLastPoll > 8000) {
                        Log.e(TAG, "Watchdog: Limit reached, forcing disconnect")
                        // This coroutine suspends until handleWatchdogTimeout finishes on the main
                        // dispatcher, and only then calls disconnect.
                        withContext(Dispatchers.Main) {
                            obdService.handleWatchdogTimeout()
                        }
                        obdService.disconnect()
                        break
                    }
                    
                    // Failed passes wait 50 ms before retrying, while successful passes go
                    // straight on.
                    delay(50)
                }
            }
        }
    }
