package app.ui.updates

import app.util.collectAll
import com.norvomex.app.ui.MainActivity

/**
 * Collects the OBD service's flow and hands each value to [TpsGaugeUpdater].
 */
suspend fun MainActivity.observeObdThrottle() {
    // Read once, so collection stays on this service instance even if obdService later changes.
    val obd = obdService

    // Each call builds a new TpsGaugeUpdater bound to this activity.
    collectAll(obd.throttlePctFlow, TpsGaugeUpdater(this))
}
