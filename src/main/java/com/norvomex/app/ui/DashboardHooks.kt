package com.norvomex.app.ui

import android.location.Location
import app.ui.updates.ConnectionState

/**
 * Optional gauge manager of the main screen. Every update it takes is already done by a piece of
 * app.ui.updates (RpmGaugeUpdate, Lambda1GaugeUpdater, InjectionGaugeUpdater, AcGaugeUpdater), so
 * MainActivity.gaugeManager stays null and its collectors skip.
 */
interface GaugeManager {
    /**
     * The location is nullable, so an implementation has to accept null.
     */
    fun updateCompassFromLocation(location: Location?)
    fun updateRpmGauge(rpm: Int)
    fun updateLambdaGauge(voltage: Float)
    fun updateInjectionGauge(rate: Float)
    fun updateAcGauge(active: Boolean)
}

/** Optional status badge; ObdStatusUpdate already recolours the status dot and button, so it stays null. */
interface ObdStatusBadge {
    fun updateState(state: ConnectionState)
}
