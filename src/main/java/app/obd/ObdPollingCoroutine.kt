/*
 * Polls an OBD adapter through ObdBluetoothService in a loop that runs until the coroutine scope
 * is cancelled or connectionState leaves CONNECTED. Each pass reads the realtime PIDs, records a
 * dip value into cylinderBalance from the change in timingAdvance, reads ethanol percentage, and
 * updates derived metrics. The extended reads run at most once every three seconds.
 * lastExtendedPoll is local, so each new call does the extended reads on its first pass.
 */
package app.obd

import app.obd.ObdBluetoothService.Companion.readAfr
import app.obd.ObdBluetoothService.Companion.readAmbientTemp
import app.obd.ObdBluetoothService.Companion.readEngineExtended
import app.obd.ObdBluetoothService.Companion.readEngineLoad
import app.obd.ObdBluetoothService.Companion.readEthanolPct
import app.obd.ObdBluetoothService.Companion.readFuelLevel
import app.obd.ObdBluetoothService.Companion.readIntakeTemp
import app.obd.ObdBluetoothService.Companion.readLongFuelTrim
import app.obd.ObdBluetoothService.Companion.readMafRate
import app.obd.ObdBluetoothService.Companion.readManifoldPressure
import app.obd.ObdBluetoothService.Companion.readO2Sensor2
import app.obd.ObdBluetoothService.Companion.readO2Voltage
import app.obd.ObdBluetoothService.Companion.readShortFuelTrim
import app.obd.ObdBluetoothService.Companion.readTimingAdvance
import android.util.Log
import com.norvomex.app.model.ObdConnectionState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Slow polling loop: reads the OBD values while the scope is active and the adapter stays connected.
 */
internal suspend fun CoroutineScope.pollObd(service: ObdBluetoothService) {
    Log.i("ObdBluetoothService", "Starting SLOW polling loop")
    // Starts at 0, so on the first pass now minus 0 exceeds 3000 and the extended reads run at
    // once.
    var lastExtendedPoll = 0L
    while (isActive && service.connectionState.value == ObdConnectionState.CONNECTED) {
        try {
            // ── Realtime PIDs (every loop) ──
            service.readEngineLoad()
            service.readManifoldPressure()
            service.readTimingAdvance()
            service.readO2Voltage()
            service.readShortFuelTrim()
            service.readLongFuelTrim()
            service.readIntakeTemp()
            service.readAmbientTemp()
            service.readMafRate()
            service.readFuelLevel()
            service.readAfr()
            service.readO2Sensor2()
            // Record drops of more than 3 since the previous reading, otherwise 0
            val currentAirFlow = service.timingAdvance.value.toFloat()
            // Example: a previous 20 and a current 15 give a dip of -5, which is recorded; a
            // current 18 gives -2, which is recorded as 0. lastAirFlow is updated afterwards, so
            // the next pass compares against this reading.
            val dip = currentAirFlow - service.lastAirFlow
            service.cylinderBalance.record(if (dip < -3f) dip else 0f)
            service.lastAirFlow = currentAirFlow

            service.readEthanolPct()

            // ── Derived metrics ──
            service.updateDerivedMetrics()

            // ── Extended PIDs (every 3 seconds) ──
            val now = System.currentTimeMillis()
            if (now - lastExtendedPoll > 3000) {
                service.readEngineExtended()
                service.readVehicleDna()
                lastExtendedPoll = now
            }

            // Spaces successful passes about 250 ms apart; a pass that throws skips this delay.
            delay(250)
        } catch (e: Exception) {
            // A failing read skips the rest of the pass, including the 250 ms delay, and waits 500
            // ms before the loop condition is checked again.
            if (e !is CancellationException) delay(500)
        }
    }
}
