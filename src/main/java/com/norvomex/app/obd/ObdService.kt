package com.norvomex.app.obd

/**
 * The fuel-mix status values as ObdBluetoothService.fuelMixStatusFlow publishes them. The service
 * derives RICH, STABLE and LEAN from the O2 voltage; nothing it reads gives INVALID or OPEN_LOOP, so
 * those two name values it never publishes.
 */
object ObdService {
    const val FUEL_MIX_RICH = "RICA"
    const val FUEL_MIX_STABLE = "NORMAL"
    const val FUEL_MIX_LEAN = "POBRE"
    const val FUEL_MIX_INVALID = "INVALIDA"
    const val FUEL_MIX_OPEN_LOOP = "MALHA ABERTA"
}
