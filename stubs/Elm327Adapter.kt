// Stands in for an ELM327 OBD-II adapter on Bluetooth SPP and the engine ECU behind it, on an
// ISO 14230-4 KWP (fast init) bus. It answers AT commands and OBD-II modes 01, 03, 04, 07 and 21
// the way the chip does (echo, spaces, linefeeds, headers, the '>' prompt), encoding each PID per
// SAE J1979 from the simulated engine state below, which a test or run sets. attach() serves one
// link over a stream pair, e.g. the streams of a Bluetooth socket.
package stubs

import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToInt

class Elm327Adapter {
    // ── Simulated engine ──────────────────────────────────────────────────────
    /** With the ignition off the ECU is silent: the adapter reports NO DATA (UNABLE TO CONNECT while searching). */
    @Volatile var ignitionOn = true
    @Volatile var rpm = 800
    @Volatile var speedKmh = 0
    @Volatile var coolantC = 90
    @Volatile var intakeC = 25
    @Volatile var ambientC = 25
    @Volatile var mapKpa = 35
    @Volatile var mafGs = 3f
    @Volatile var throttlePct = 0f
    @Volatile var loadPct = 20f
    @Volatile var timingDeg = 10f
    @Volatile var o2Volts = 0.45f
    @Volatile var o2Bank2Volts = 0.45f
    @Volatile var shortTrimPct = 0f
    @Volatile var longTrimPct = 0f
    @Volatile var lambda = 1f
    @Volatile var fuelPct = 60f
    @Volatile var ethanolPct = 27f
    @Volatile var batteryVolts = 14.1f
    @Volatile var runtimeS = 0
    @Volatile var odometerKm = 0f
    @Volatile var milDistanceKm = 0
    @Volatile var clearedDistanceKm = 0
    /** Trouble codes such as "P0133"; mode 04 clears both lists. */
    val storedDtcs: MutableList<String> = CopyOnWriteArrayList()
    val pendingDtcs: MutableList<String> = CopyOnWriteArrayList()

    // ── Adapter settings (ATZ restores them) ──────────────────────────────────
    private var echo = true
    private var linefeeds = true
    private var spaces = true
    private var headers = false
    private var header = intArrayOf(0xC1, 0x33, 0xF1)
    private var timeoutMs = 0x32 * 4L
    private var autoProtocol = true
    private var busUp = false
    private var last = ""

    /** Serves one link until [fromApp] ends; returns the serving thread. */
    fun attach(fromApp: InputStream, toApp: OutputStream): Thread = Thread {
        try {
            val line = StringBuilder()
            while (true) {
                val c = fromApp.read()
                if (c < 0) break
                if (c != '\r'.code) { line.append(c.toChar()); continue }
                val cmd = line.toString().uppercase().filter { it > ' ' }.ifEmpty { last }
                if (echo) toApp.write("$line\r".toByteArray())
                line.setLength(0)
                last = cmd
                toApp.write((answer(cmd) + ">").toByteArray())
                toApp.flush()
            }
        } catch (_: Exception) {
            // The link was closed from the other side.
        }
    }.apply { isDaemon = true; start() }

    private fun lines(vararg l: String): String {
        val eol = if (linefeeds) "\r\n" else "\r"
        return l.joinToString(eol) + eol + eol
    }

    private fun answer(cmd: String): String {
        if (cmd.startsWith("AT")) return at(cmd.substring(2))
        // An odd digit count gets "?" here. The ELM327 itself reads a trailing single digit as the
        // number of replies to wait for.
        if (cmd.length % 2 != 0 || cmd.any { it !in "0123456789ABCDEF" }) return lines("?")
        val bytes = cmd.chunked(2).map { it.toInt(16) }
        val search = if (!busUp) "SEARCHING...${if (linefeeds) "\r\n" else "\r"}" else ""
        if (!ignitionOn) {
            Thread.sleep(timeoutMs)
            return search + lines(if (busUp) "NO DATA" else "UNABLE TO CONNECT")
        }
        busUp = true
        val replies = ecu(bytes)
        if (replies.isEmpty()) {
            Thread.sleep(timeoutMs)
            return search + lines("NO DATA")
        }
        return search + lines(*replies.map { frame(it) }.toTypedArray())
    }

    private fun at(c: String): String = when {
        c == "Z" -> {
            echo = true; linefeeds = true; spaces = true; headers = false; autoProtocol = true; busUp = false
            header = intArrayOf(0xC1, 0x33, 0xF1); timeoutMs = 0x32 * 4L
            "\r\rELM327 v1.5\r\r"
        }
        c == "I" -> lines("ELM327 v1.5")
        c == "RV" -> lines(String.format(java.util.Locale.US, "%.1fV", batteryVolts))
        c == "DPN" -> lines(if (autoProtocol) "A5" else "5")
        c.length == 2 && c[0] in "ELSH" && c[1] in "01" -> {
            val on = c[1] == '1'
            when (c[0]) { 'E' -> echo = on; 'L' -> linefeeds = on; 'S' -> spaces = on; else -> headers = on }
            lines("OK")
        }
        c.startsWith("AT") && c.length == 3 -> lines("OK")
        // Only protocol 5 (ISO 14230-4 KWP fast init) is on this bus; 0 searches for it.
        c == "SP0" || c == "SP5" -> {
            // Other ATSP numbers get "?" here, where the ELM327 itself accepts its other protocol
            // numbers with OK.
            autoProtocol = c == "SP0"; busUp = false
            lines("OK")
        }
        c.startsWith("ST") && c.length == 4 -> {
            timeoutMs = c.substring(2).toInt(16) * 4L
            lines("OK")
        }
        c.startsWith("SH") && c.length == 8 -> {
            header = c.substring(2).chunked(2).map { it.toInt(16) }.toIntArray()
            lines("OK")
        }
        else -> lines("?")
    }

    /** One line as the adapter prints it: with headers on, format/target/source bytes and the checksum. */
    private fun frame(data: List<Int>): String {
        val all = if (headers) {
            val h = listOf(0x80 or data.size, header[2], 0x10) + data
            h + (h.sum() and 0xFF)
        } else data
        return all.joinToString(if (spaces) " " else "") { String.format("%02X", it) }
    }

    /** The ECU: the reply frames to one request, none when it does not answer. */
    private fun ecu(req: List<Int>): List<List<Int>> = when (req[0]) {
        0x01 -> if (req.size == 2) pid(req[1])?.let { listOf(listOf(0x41, req[1]) + it) } ?: emptyList() else emptyList()
        0x03 -> dtcFrames(0x43, storedDtcs)
        0x07 -> dtcFrames(0x47, pendingDtcs)
        0x04 -> {
            storedDtcs.clear(); pendingDtcs.clear(); milDistanceKm = 0; clearedDistanceKm = 0
            listOf(listOf(0x44))
        }
        // Mode 21 is the engine ECU's own (KWP2000 readDataByLocalIdentifier); it answers only
        // requests addressed to it (header target 10), and only record 01: rpm (2 bytes), coolant
        // and intake temperature (+40), speed and battery voltage (x10).
        0x21 -> when {
            header[1] != 0x10 || req.size != 2 -> emptyList()
            req[1] == 0x01 -> listOf(listOf(0x61, 0x01, rpm / 256 and 0xFF, rpm % 256, byte(coolantC + 40f),
                byte(intakeC + 40f), speedKmh and 0xFF, byte(batteryVolts * 10f)))
            else -> listOf(listOf(0x7F, 0x21, 0x12))
        }
        else -> emptyList()
    }

    private fun byte(v: Float) = v.roundToInt().coerceIn(0, 255)
    private fun word(v: Int) = listOf(v shr 8 and 0xFF, v and 0xFF)
    private fun pct(p: Float) = byte(p * 255f / 100f)
    private fun trim(p: Float) = byte((p + 100f) * 1.28f)

    /** Mode 01 data bytes per SAE J1979, null for a PID this ECU does not support. */
    private fun pid(p: Int): List<Int>? = when (p) {
        0x00, 0x20, 0x40, 0x60, 0x80, 0xA0 -> {
            var bits = 0L
            for (i in 1..32) if (p + i in SUPPORTED) bits = bits or (1L shl (32 - i))
            if (SUPPORTED.any { it > p + 0x20 }) bits = bits or 1L
            if (p == 0 || SUPPORTED.any { it > p }) (0..3).map { (bits shr (24 - 8 * it) and 0xFF).toInt() } else null
        }
        0x04 -> listOf(pct(loadPct))
        0x05 -> listOf(byte(coolantC + 40f))
        0x06 -> listOf(trim(shortTrimPct))
        0x07 -> listOf(trim(longTrimPct))
        0x0B -> listOf(mapKpa.coerceIn(0, 255))
        0x0C -> word(rpm * 4)
        0x0D -> listOf(speedKmh.coerceIn(0, 255))
        0x0E -> listOf(byte((timingDeg + 64f) * 2f))
        0x0F -> listOf(byte(intakeC + 40f))
        0x10 -> word((mafGs * 100f).roundToInt())
        0x11 -> listOf(pct(throttlePct))
        0x14 -> listOf(byte(o2Volts * 200f), trim(shortTrimPct))
        0x18 -> listOf(byte(o2Bank2Volts * 200f), 0xFF)
        0x1F -> word(runtimeS)
        0x21 -> word(milDistanceKm)
        0x2F -> listOf(pct(fuelPct))
        0x31 -> word(clearedDistanceKm)
        0x44 -> word((lambda * 32768f).roundToInt())
        0x46 -> listOf(byte(ambientC + 40f))
        0x52 -> listOf(pct(ethanolPct))
        0xA6 -> (odometerKm * 10f).roundToInt().let { v -> (3 downTo 0).map { v shr (8 * it) and 0xFF } }
        else -> null
    }

    /** Non-CAN mode 03/07 reply: one frame per three codes, padded with 00 00; no codes gives one empty frame. */
    private fun dtcFrames(mode: Int, codes: List<String>): List<List<Int>> {
        val bytes = codes.flatMap { code ->
            val system = "PCBU".indexOf(code[0])
            listOf(system shl 6 or (code[1].digitToInt(16) shl 4) or code[2].digitToInt(16), code.substring(3, 5).toInt(16))
        }
        return bytes.chunked(6).ifEmpty { listOf(emptyList()) }.map { listOf(mode) + it + List(6 - it.size) { 0 } }
    }

    private companion object {
        val SUPPORTED = setOf(0x04, 0x05, 0x06, 0x07, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10, 0x11, 0x14, 0x18,
            0x1F, 0x21, 0x2F, 0x31, 0x44, 0x46, 0x52, 0xA6)
    }
}
