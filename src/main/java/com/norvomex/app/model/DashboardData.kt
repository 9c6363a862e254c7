package com.norvomex.app.model

/**
 * Immutable snapshot of one dashboard frame, where every field defaults to zero or false so a
 * fresh instance means no data yet. fuelLevel is the exception and defaults to -1, so a real
 * reading of 0 can be told apart from no reading. Speed is kept in both km/h and mph, and the
 * class itself does not keep them in step.
 */
data class DashboardData(
    // GPS speed plus engine RPM
    val speedKmh: Float = 0f,
    val speedMph: Float = 0f,
    val rpm: Int = 0,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val altitude: Double = 0.0,    // meters (GPS)
    val bearing: Float = 0f,       // compass bearing in degrees (GPS)
    val accuracy: Float = 0f,      // GPS accuracy in meters
    val satellites: Int = 0,

    // Trip
    val maxSpeedKmh: Float = 0f,
    val avgSpeedKmh: Float = 0f,
    val distanceKm: Float = 0f,
    val tripTimeMs: Long = 0L,
    val gpsActive: Boolean = false,

    // OBD-II
    val obdConnected: Boolean = false,
    val coolantTemp: Int = 0,        // °C
    val intakeTemp: Int = 0,         // °C
    val throttlePosition: Float = 0f,
    val engineLoad: Float = 0f,
    val fuelLevel: Float = -1f,      // -1 when unknown
    val voltage: Float = 0f,
    val dtcCount: Int = 0,

    // Extended OBD-II values
    val vehicleSpeed: Int = 0,       // km/h
    val mapPressure: Int = 0,        // kPa intake manifold pressure
    val timingAdvance: Float = 0f,   // degrees
    val o2Voltage: Float = 0f,       // O2 sensor bank 1 sensor 1
    val shortTermFuelTrim: Float = 0f,  // %
    val longTermFuelTrim: Float = 0f,   // %

    val injectionTimeMs: Float = 0f,  // ms
    val commandedAfr: Float = 0f,     // commanded air/fuel ratio
    val o2VoltageBank1Sensor2: Float = 0f, // O2 sensor bank 1 sensor 2
    val knockRetard: Float = 0f,      // degrees
    val fanAcActive: Boolean = false, // fan/AC on
)
