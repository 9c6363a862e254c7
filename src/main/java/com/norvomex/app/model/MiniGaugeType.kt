/*
 * Describes each small gauge kind as a fixed entry holding a lookup id, display label, unit,
 * display range, decimal count, two threshold values and three color strings. Range and thresholds
 * are plain floats, and nothing here checks that the thresholds lie inside the range or in any
 * particular order. Colors are kept as strings and turned into Android color ints only when read.
 * A stored id string can be mapped back to an entry through the companion lookup.
 */
package com.norvomex.app.model

import android.graphics.Color

/**
 * Any parameter an entry leaves out takes its default: a 0 to 100 range, no decimals, both
 * thresholds at Float.MAX_VALUE (which no finite reading exceeds), and the default color strings.
 */
enum class MiniGaugeType(
    val id: String,
    val label: String,
    val unit: String,
    val minValue: Float = 0f,
    val maxValue: Float = 100f,
    val decimals: Int = 0,
    val warningValue: Float = Float.MAX_VALUE,
    val dangerValue: Float = Float.MAX_VALUE,
    val normalColorStr: String = "#00E5FF",
    val warningColorStr: String = "#FFD600",
    val dangerColorStr: String = "#FF1744"
) {
    VSS("VSS", "VSS", "km/h", minValue = 0f, maxValue = 220f, warningValue = 120f, dangerValue = 160f, normalColorStr = "#00E5FF"),
    /**
     * BATTERY is one of four entries that override all three color strings, and its range starts
     * at 10 instead of 0.
     */
    BATTERY("BATTERY", "BATERIA", "V", minValue = 10f, maxValue = 16f, decimals = 1, warningValue = 13f, dangerValue = 14.8f, normalColorStr = "#FFD600", warningColorStr = "#00E676", dangerColorStr = "#FF1744"),
    LOAD("LOAD", "CARGA", "%", minValue = 0f, maxValue = 100f, warningValue = 75f, dangerValue = 90f, normalColorStr = "#00E676"),
    INJECTION("INJECTION", "INJECT", "ms", minValue = 0f, maxValue = 15f, decimals = 1, warningValue = 8f, dangerValue = 12f, normalColorStr = "#64FFDA"),
    STFT("STFT", "STFT", "%", minValue = -25f, maxValue = 25f, decimals = 1, warningValue = 15f, dangerValue = 20f, normalColorStr = "#B388FF"),
    LTFT("LTFT", "LTFT", "%", minValue = -25f, maxValue = 25f, decimals = 1, warningValue = 15f, dangerValue = 20f, normalColorStr = "#EA80FC"),
    /**
     * Both thresholds of 101 lie above the maxValue of 100, as they do for QUALITY below;
     * ENGINE_TEMP_STATE does the same with 4 over a maximum of 3.
     */
    ETHANOL("ETHANOL", "ETHANOL", "%", minValue = 0f, maxValue = 100f, warningValue = 101f, dangerValue = 101f, normalColorStr = "#76FF03"),
    QUALITY("QUALITY", "QUALITY", "%", minValue = 0f, maxValue = 100f, warningValue = 101f, dangerValue = 101f, normalColorStr = "#00E5FF"),
    COOLANT("COOLANT", "ECT", "°C", minValue = 0f, maxValue = 130f, warningValue = 100f, dangerValue = 115f, normalColorStr = "#00E5FF"),
    INTAKE_TEMP("INTAKE_TEMP", "IAT", "°C", minValue = 0f, maxValue = 80f, warningValue = 60f, dangerValue = 75f, normalColorStr = "#76FF03"),
    MAF("MAF", "MAF", "g/s", minValue = 0f, maxValue = 300f, warningValue = 150f, dangerValue = 250f, normalColorStr = "#00E5FF"),
    MAP("MAP", "MAP", "kPa", minValue = 0f, maxValue = 255f, warningValue = 180f, dangerValue = 220f, normalColorStr = "#00B0FF"),
    /**
     * IGNITION sets no thresholds, so both stay at Float.MAX_VALUE, and the same holds for LAMBDA2
     * and several later entries.
     */
    IGNITION("IGNITION", "AVANÇO", "°", minValue = -10f, maxValue = 50f, decimals = 1, normalColorStr = "#FFD600"),
    TPS("TPS", "TPS", "%", minValue = 0f, maxValue = 100f, warningValue = 80f, dangerValue = 95f, normalColorStr = "#76FF03"),
    LAMBDA1("LAMBDA1", "λ PRÉ", "V", minValue = 0f, maxValue = 1f, decimals = 2, warningValue = 0.7f, dangerValue = 0.9f, normalColorStr = "#00E676"),
    LAMBDA2("LAMBDA2", "λ PÓS", "V", minValue = 0f, maxValue = 1f, decimals = 2, normalColorStr = "#69F0AE"),
    AFR("AFR", "AFR", "", minValue = 8f, maxValue = 22f, decimals = 1, warningValue = 16f, dangerValue = 18f, normalColorStr = "#FFAB40"),
    /**
     * For KNOCK, CONS_INST, CONS_AVG and BATTERY_HEALTH the danger value is lower than the warning
     * value (KNOCK has -6 below -3), so their thresholds run downward, while every other entry
     * that sets thresholds runs upward.
     */
    KNOCK("KNOCK", "KNOCK", "°", minValue = -15f, maxValue = 0f, decimals = 1, warningValue = -3f, dangerValue = -6f, normalColorStr = "#40C4FF", warningColorStr = "#FFD600", dangerColorStr = "#FF1744"),
    CONS_INST("CONS_INST", "CONSUMO", "km/L", minValue = 0f, maxValue = 20f, decimals = 1, warningValue = 5f, dangerValue = 3f, normalColorStr = "#00E676", warningColorStr = "#FFD600", dangerColorStr = "#FF1744"),
    CONS_AVG("CONS_AVG", "MÉDIA", "km/L", minValue = 0f, maxValue = 20f, decimals = 1, warningValue = 8f, dangerValue = 5f, normalColorStr = "#00E5FF", warningColorStr = "#FFD600", dangerColorStr = "#FF1744"),
    HP("HP", "POTÊNCIA", "cv", minValue = 0f, maxValue = 100f, normalColorStr = "#FF6D00"),
    TORQUE("TORQUE", "TORQUE", "Nm", minValue = 0f, maxValue = 150f, normalColorStr = "#FFAB40"),
    ACCEL("ACCEL", "ACEL", "m/s²", minValue = -10f, maxValue = 10f, decimals = 1, normalColorStr = "#00E5FF"),
    BATTERY_HEALTH("BATTERY_HEALTH", "SAÚDE BAT", "%", minValue = 0f, maxValue = 100f, warningValue = 40f, dangerValue = 20f, normalColorStr = "#00E676"),
    /**
     * These state-like entries use small integer ranges such as 0 to 1 or 0 to 3, with no decimals
     * and an empty unit.
     */
    FAN("FAN", "VENTON", "", minValue = 0f, maxValue = 1f, decimals = 0, normalColorStr = "#00E5FF"),
    AC("AC", "A/C", "", minValue = 0f, maxValue = 1f, decimals = 0, normalColorStr = "#00E5FF"),
    ALTERNATOR("ALTERNATOR", "ALTERNAD", "", minValue = 0f, maxValue = 1f, decimals = 0, normalColorStr = "#00E5FF"),
    ENGINE_TEMP_STATE("ENGINE_TEMP_STATE", "MOTOR", "", minValue = 0f, maxValue = 3f, decimals = 0, warningValue = 4f, dangerValue = 4f, normalColorStr = "#FFAB40"),
    MOVEMENT_STATE("MOVEMENT_STATE", "ESTADO", "", minValue = 0f, maxValue = 2f, decimals = 0, normalColorStr = "#00E5FF"),
    MIXTURE_STATE("MIXTURE_STATE", "MISTURA", "", minValue = 0f, maxValue = 2f, decimals = 0, normalColorStr = "#B388FF"),
    FUEL_CUT("FUEL_CUT", "CUTOFF", "", minValue = 0f, maxValue = 1f, decimals = 0, normalColorStr = "#76FF03"),
    /**
     * EMPTY sets only a label, a 0 to 1 range and a normal color string, and keeps the default
     * thresholds.
     */
    EMPTY("EMPTY", "+ ADICIONAR", "", minValue = 0f, maxValue = 1f, normalColorStr = "#2A2A3E");

    /**
     * Each getter calls Color.parseColor on every access, with nothing cached, so a malformed
     * string would throw IllegalArgumentException when read rather than when the enum loads.
     */
    val normalColor: Int get() = Color.parseColor(normalColorStr)
    val warningColor: Int get() = Color.parseColor(warningColorStr)
    val dangerColor: Int get() = Color.parseColor(dangerColorStr)

    companion object {
        // Linear search over values(), which builds a fresh array on each call; an unknown id
        // gives null instead of the exception valueOf would throw. Every id equals its constant's
        // name.
        fun fromId(id: String): MiniGaugeType? = values().find { it.id == id }
    }
}
