/*
 * Maintains a link to an ELM327 adapter over a Bluetooth socket and publishes its OBD-II readings,
 * trip figures and estimates as StateFlows. connect starts connectDevice on the IO scope,
 * startPolling launches obdFastPollingLoop and pollObd as two jobs, and most PID reads send their
 * requests through sendCommand, which holds commandLock so that one request and its reply are on
 * the wire at a time. updateFuelRate, updateTripStats and updateDerivedMetrics turn the latest raw
 * values into trip, fuel and engine estimates and keep their own timing fields, so they depend on
 * being called repeatedly. disconnect closes the streams, zeroes the core readings and hands over
 * to scheduleReconnect, which retries the MAC stored under lastObdMac. Tank size and litres left
 * persist in SharedPreferences.
 */
package app.obd

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.util.Log
import com.norvomex.app.model.ObdConnectionState
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

private const val TAG = "ObdBluetoothService"

/**
 * The timing and fuel fields are plain vars shared by the polling jobs and the update methods;
 * only the command traffic is serialised, by commandLock.
 */
class ObdBluetoothService(internal val context: Context) {
    // ── Connection state ──────────────────────────────────────────────────────
    private val _connectionState = MutableStateFlow(ObdConnectionState.DISCONNECTED)
    val connectionStateFlow: StateFlow<ObdConnectionState> = _connectionState.asStateFlow()
    /**
     * Same flow as connectionStateFlow but typed mutable, so code outside the class can set the
     * state directly; both views read one value.
     */
    val connectionState: MutableStateFlow<ObdConnectionState> get() = _connectionState

    // ── Live OBD data ─────────────────────────────────────────────────────────
    private val _rpm              = MutableStateFlow(0);   val rpmFlow: StateFlow<Int>          = _rpm.asStateFlow()
    private val _coolantTempCelsius = MutableStateFlow(0); val coolantTempFlow: StateFlow<Int>  = _coolantTempCelsius.asStateFlow()
    private val _intakeTempCelsius  = MutableStateFlow(0); val intakeTempFlow: StateFlow<Int>   = _intakeTempCelsius.asStateFlow()
    private val _ambientTempCelsius = MutableStateFlow(0); val ambientTempFlow: StateFlow<Int>  = _ambientTempCelsius.asStateFlow()
    /**
     * Set by readMafRate; the fuel and power estimates below use the speed-density _airFlowGs
     * instead.
     */
    private val _mafGs            = MutableStateFlow(0.0f)    // Mass air flow (g/s) from PID 0110
    private val _throttlePercent  = MutableStateFlow(0f);  val throttlePctFlow: StateFlow<Float> = _throttlePercent.asStateFlow()
    private val _engineLoadPercent = MutableStateFlow(0f); val engineLoadFlow: StateFlow<Float>  = _engineLoadPercent.asStateFlow()
    /**
     * Starts at -1 and keeps it until init finds a saved manual level, setFuelPercent is called,
     * PID 2F answers, or updateDerivedMetrics counts fuel down.
     */
    private val _fuelLevelPercent = MutableStateFlow(-1f); val fuelLevelPctFlow: StateFlow<Float> = _fuelLevelPercent.asStateFlow()
    @JvmField val fuelLevelPct: MutableStateFlow<Float> = _fuelLevelPercent
    private val _batteryVoltage   = MutableStateFlow(0f);  val batteryVoltageFlow: StateFlow<Float> = _batteryVoltage.asStateFlow()
    private val _obdSpeedKmh      = MutableStateFlow(0);   val speedKmhFlow: StateFlow<Int>     = _obdSpeedKmh.asStateFlow()
    private val _manifoldKpa      = MutableStateFlow(0);   val manifoldKpaFlow: StateFlow<Int>  = _manifoldKpa.asStateFlow()
    private val _timingAdvance    = MutableStateFlow(0f);  val timingAdvanceFlow: StateFlow<Float> = _timingAdvance.asStateFlow()
    /**
     * Returns the backing MutableStateFlow typed as StateFlow; callers see the same values as
     * timingAdvanceFlow.
     */
    val timingAdvance: StateFlow<Float> get() = _timingAdvance
    private val _o2Voltage        = MutableStateFlow(0f);  val o2VoltageFlow: StateFlow<Float> = _o2Voltage.asStateFlow()
    private val _fuelTrimShort    = MutableStateFlow(0f);  val shortFuelTrimFlow: StateFlow<Float> = _fuelTrimShort.asStateFlow()
    private val _fuelTrimLong     = MutableStateFlow(0f);  val longFuelTrimFlow: StateFlow<Float> = _fuelTrimLong.asStateFlow()
    private val _fuelRate         = MutableStateFlow(0f);  val fuelRateFlow: StateFlow<Float> = _fuelRate.asStateFlow()

    // ── Dashboard data ────────────────────────────────────────────────────────
    private val _afr              = MutableStateFlow(0f);  val afrFlow: StateFlow<Float> = _afr.asStateFlow()
    private val _o2Sensor2        = MutableStateFlow(0f);  val o2Sensor2Flow: StateFlow<Float> = _o2Sensor2.asStateFlow()
    private val _cylinderBalance  = MutableStateFlow(0f);  val cylinderBalanceFlow: StateFlow<Float> = _cylinderBalance.asStateFlow()
    private val _fuelTrimWarning  = MutableStateFlow(false); val fuelTrimWarningFlow: StateFlow<Boolean> = _fuelTrimWarning.asStateFlow()
    private val _ethanolPct       = MutableStateFlow(0);   val ethanolPctFlow: StateFlow<Int> = _ethanolPct.asStateFlow()
    /**
     * Starts at 100 and is rewritten on each updateDerivedMetrics call from the fuel trims and the
     * cylinder-balance dip.
     */
    private val _engineHealthScore = MutableStateFlow(100); val engineHealthFlow: StateFlow<Int> = _engineHealthScore.asStateFlow()

    // ── Vehicle DNA / Trip telemetry ──────────────────────────────────────────
    private val _runtimeSeconds   = MutableStateFlow(0);   val runtimeSecondsFlow: StateFlow<Int> = _runtimeSeconds.asStateFlow()
    private val _runtimeSupported = MutableStateFlow(false); val runtimeSupportedFlow: StateFlow<Boolean> = _runtimeSupported.asStateFlow()
    private val _distSinceClearSupported = MutableStateFlow(false); val distSinceClearSupportedFlow: StateFlow<Boolean> = _distSinceClearSupported.asStateFlow()
    private val _odometerSupported = MutableStateFlow(false); val odometerSupportedFlow: StateFlow<Boolean> = _odometerSupported.asStateFlow()

    // Last connection/sync error
    @JvmField val lastError = MutableStateFlow<String?>(null)

    // ── Diagnostic Trouble Codes (Tab 2) ─────────────────────────────────────
    private val _dtcs = MutableStateFlow<List<String>>(emptyList()); val dtcsFlow: StateFlow<List<String>> = _dtcs.asStateFlow()
    private val _pendingDtcs = MutableStateFlow<List<String>>(emptyList()); val pendingDtcsFlow: StateFlow<List<String>> = _pendingDtcs.asStateFlow()
    
    // ── Methodology & Fuel Estimation ─────────────────────────────────────────
    private val _airFlowGs         = MutableStateFlow(0f);  val airFlowGsFlow: StateFlow<Float> = _airFlowGs.asStateFlow()
    private val _instantConsumption= MutableStateFlow(0f);  val instantConsumptionFlow: StateFlow<Float> = _instantConsumption.asStateFlow()
    private val _avgKmPerLiter     = MutableStateFlow(0f);  val avgKmPerLiterFlow: StateFlow<Float> = _avgKmPerLiter.asStateFlow()
    private val _tripDistanceKm    = MutableStateFlow(0f);  val tripDistanceKmFlow: StateFlow<Float> = _tripDistanceKm.asStateFlow()
    /**
     * Milliseconds since lastTickMs, set by updateTripStats; resetTrip and startPolling move that
     * base to the current time.
     */
    private val _tripTimeMs        = MutableStateFlow(0L);  val tripTimeMsFlow: StateFlow<Long> = _tripTimeMs.asStateFlow()
    private val _avgSpeedKmh       = MutableStateFlow(0f);  val avgSpeedKmhFlow: StateFlow<Float> = _avgSpeedKmh.asStateFlow()
    private val _smoothedAccel     = MutableStateFlow(0f);  val smoothedAccelFlow: StateFlow<Float> = _smoothedAccel.asStateFlow()

    // ── Expert Mode Estimations ──────────────────────────────────────────────
    private val _gear              = MutableStateFlow("N")
    private val _enginePowerHp     = MutableStateFlow(0f);  val enginePowerHpFlow: StateFlow<Float> = _enginePowerHp.asStateFlow()
    private val _engineTorque      = MutableStateFlow(0f);  val engineTorqueFlow: StateFlow<Float> = _engineTorque.asStateFlow()
    private val _coasting          = MutableStateFlow(false); val coastingFlow: StateFlow<Boolean> = _coasting.asStateFlow()
    private val _fuelCut           = MutableStateFlow(false); val fuelCutFlow: StateFlow<Boolean> = _fuelCut.asStateFlow()
    private val _loadSpike         = MutableStateFlow(false); val loadSpikeFlow: StateFlow<Boolean> = _loadSpike.asStateFlow()
    private val _chargingOk        = MutableStateFlow(true);  val chargingOkFlow: StateFlow<Boolean> = _chargingOk.asStateFlow()
    private val _batteryLevelPct   = MutableStateFlow(100); val batteryLevelPctFlow: StateFlow<Int> = _batteryLevelPct.asStateFlow()
    private val _engineTempStatus  = MutableStateFlow("FRIO"); val engineTempStatusFlow: StateFlow<String> = _engineTempStatus.asStateFlow()
    private val _drivingState      = MutableStateFlow("PARADO"); val drivingStateFlow: StateFlow<String> = _drivingState.asStateFlow()
    /**
     * Holds one of the FUEL_MIX_* companion strings; updateDerivedMetrics sets it from the O2
     * voltage.
     */
    private val _fuelMixStatus     = MutableStateFlow(FUEL_MIX_STABLE); val fuelMixStatusFlow: StateFlow<String> = _fuelMixStatus.asStateFlow()

    // ── Read by the dashboard and the icons ──────────────────────────────────
    val rpm: Int get() = _rpm.value
    fun getTripDistanceKm(): Float = _tripDistanceKm.value
    fun getTripTimeMs(): Long = _tripTimeMs.value
    fun getDrivingState(): String = _drivingState.value
    fun getAvgSpeedKmh(): Float = _avgSpeedKmh.value
    fun isChargingSystemOk(): Boolean = _chargingOk.value
    fun getFuelMixStatus(): String = _fuelMixStatus.value

    /** Trip reset: distance, time, average speed and the fuel used for the average consumption start again. */
    fun resetTrip() {
        // lastTickMs is the base of tripTimeMs, so moving it to now restarts the trip clock;
        // lastSampleMs is untouched so the next distance step still covers the real time since the
        // last sample.
        lastTickMs = System.currentTimeMillis()
        fuelConsumedLiters = 0f
        _tripDistanceKm.value = 0f; _tripTimeMs.value = 0L; _avgSpeedKmh.value = 0f; _avgKmPerLiter.value = 0f
    }
    /** Odometer in km from PID A6. */
    private val _odometerKm = MutableStateFlow(0); val odometerKmFlow: StateFlow<Int> = _odometerKm.asStateFlow()
    /** Doors, lights and reverse: no OBD-II PID the code reads gives them, so they stay false. */
    val doorsOpenFlow: StateFlow<Boolean> = MutableStateFlow(false).asStateFlow()
    val lightsOnFlow: StateFlow<Boolean> = MutableStateFlow(false).asStateFlow()
    val reverseGearFlow: StateFlow<Boolean> = MutableStateFlow(false).asStateFlow()

    /** The slow loop records each timing-advance dip here; cylinderBalanceFlow shows the latest. */
    inner class CylinderBalance {
        fun record(dip: Float) { _cylinderBalance.value = dip }
    }
    internal val cylinderBalance = CylinderBalance()

    /**
     * Start of the trip clock; set by resetTrip and startPolling and read by updateTripStats.
     */
    private var lastTickMs = 0L
    /**
     * Time of the previous updateTripStats call; zero means no sample yet, and that case only
     * stores the time.
     */
    private var lastSampleMs = 0L
    /**
     * Speed at the previous trip sample, used for the acceleration difference; startPolling sets
     * it to 0 so the first sample compares against standstill.
     */
    private var lastSpeedKmh = 0
    /**
     * Litres used since the last trip reset; the average km/L divides trip distance by it once it
     * is above zero.
     */
    private var fuelConsumedLiters = 0f
    /**
     * Overwritten in init from the tankCapacityLiters preference; a value of zero or less stops
     * setFuelPercent and the fuel countdown from touching the level.
     */
    @JvmField var tankCapacityLiters = 50f // Configurable tank size fetched below

    /**
     * The socket and its streams are set together when a link is up and cleared together on
     * disconnect; sendRawCommand returns null while either stream is null.
     */
    internal var socket: BluetoothSocket? = null
    internal var outputStream: OutputStream? = null
    internal var inputStream: InputStream? = null

    private var pollJob: Job? = null
    private var slowPollJob: Job? = null
    /**
     * IO dispatcher plus a plain Job, so connect, polling, reconnect and sendRaw all run off the
     * main thread as children of one parent.
     */
    internal val scope = CoroutineScope(Dispatchers.IO + Job())
    /**
     * Held by sendCommand around each request and reply; a kotlinx Mutex is not reentrant, so code
     * already holding it must call sendAndRead or sendRawCommand, or it suspends for good.
     */
    internal val commandLock = Mutex()

    /**
     * Keys used here: tankCapacityLiters, manualFuelLiters and lastObdMac, the last only read, by
     * scheduleReconnect.
     */
    @JvmField val prefs = context.getSharedPreferences("NorvoMexPrefs", Context.MODE_PRIVATE)
    /**
     * True while a reconnect loop runs; scheduleReconnect will not start a second one, and a
     * user-started connect clears it to stop the loop.
     */
    internal var reconnecting = false
    private var reconnectJob: Job? = null
    /**
     * Litres left in the tank, or -1 while no level has been entered; updateDerivedMetrics only
     * counts it down when it is zero or more.
     */
    @JvmField var remainingFuelLiters = -1f
    /**
     * Time of the last write of remainingFuelLiters to prefs; limits those saves to one per
     * minute.
     */
    private var lastFuelSaveMs = 0L

    /**
     * Restores the tank size and the last saved fuel amount; with 20 L left in a 50 L tank the
     * level flow starts at 40%, otherwise it keeps its -1.
     */
    init {
        tankCapacityLiters = prefs.getFloat("tankCapacityLiters", 50f)
        remainingFuelLiters = prefs.getFloat("manualFuelLiters", -1f)
        if (remainingFuelLiters >= 0f && tankCapacityLiters > 0f) {
            _fuelLevelPercent.value = remainingFuelLiters / tankCapacityLiters * 100f
        }
    }

    /**
     * Clears any pending reconnect loop first so that a manual connect and an auto-reconnect do
     * not both drive the socket. The real work runs on IO because BluetoothSocket.connect blocks.
     * A connect made by the reconnect loop itself leaves that loop running.
     */
    @JvmOverloads fun connect(macAddress: String, fromReconnect: Boolean = false) {
        // State goes to CONNECTING at once, before the socket work starts on IO, so observers see
        // the attempt even though connect returns immediately.
        _connectionState.value = ObdConnectionState.CONNECTING
        lastError.value = null
        // A user-started connect ends any reconnect loop; a connect from that loop leaves
        // reconnecting set so the loop can check the result after its own wait.
        if (!fromReconnect) {
        reconnecting = false
        reconnectJob?.cancel()
        reconnectJob = null
        }
        // The fuller connect in DeviceConnector.kt does the work: it saves lastObdMac and falls back
        // to an insecure socket. The attempt written below stays but is no longer reached.
        scope.launch(Dispatchers.IO) { connectDevice(macAddress) }
        return
        scope.launch(Dispatchers.IO) {
            try {
                val adapter = BluetoothAdapter.getDefaultAdapter()
                val device = adapter.getRemoteDevice(macAddress)
                val sock = device.createRfcommSocketToServiceRecord(SPP_UUID)
                sock.connectOrClose()
                socket = sock
                outputStream = sock.outputStream
                inputStream = sock.inputStream

                val initialized = initElm327()
                if (!initialized) {
                    _connectionState.value = ObdConnectionState.ERROR
                    sock.close()
                    socket = null
                    outputStream = null
                    inputStream = null
                    scheduleReconnect()
                    return@launch
                }

                readBatteryVoltage() // Get initial reading
                _connectionState.value = ObdConnectionState.CONNECTED

                startPolling()
                scope.launch {
                    readEngineExtended()
                    delay(500)
                    probeExtendedPids()
                }
            } catch (e: IOException) {
                Log.e(TAG, "BT connect error: ${e.message}")
                lastError.value = e.message
                _connectionState.value = ObdConnectionState.ERROR
                try { socket?.close() } catch (_: Exception) { }
                socket = null; inputStream = null; outputStream = null
                scheduleReconnect()
            } catch (e: Exception) {
                Log.e(TAG, "Unexpected BT error: ${e.message}")
                lastError.value = e.message
                _connectionState.value = ObdConnectionState.ERROR
                try { socket?.close() } catch (_: Exception) { }
                socket = null; inputStream = null; outputStream = null
                scheduleReconnect()
            }
        }
    }

    /**
     * Runs once the link is up: it resets the timing bases so the first trip and fuel steps
     * measure from now instead of from an old or zero time, then launches the two loops as
     * separate jobs that disconnect cancels.
     */
    internal fun startPolling() {
        lastTickMs = System.currentTimeMillis()
        lastSampleMs = System.currentTimeMillis()
        lastSpeedKmh = 0
        lastFuelCalcMs = 0L
        // The loops of ObdFastPollingLoop.kt (with the watchdog) and ObdPollingCoroutine.kt do the
        // polling. The loops written below stay but are no longer reached.
        pollJob = scope.launch(Dispatchers.IO) { obdFastPollingLoop(this@ObdBluetoothService) }
        slowPollJob = scope.launch(Dispatchers.IO) { pollObd(this@ObdBluetoothService) }
        return
        // Fast poll: RPM, speed, throttle (~150ms)
        pollJob = scope.launch(Dispatchers.IO) {
            while (true) {
                try {
                    readRpm()
                    delay(10)
                    readSpeed()
                    delay(10)
                    readThrottle()
                    updateFuelRate()
                    updateDerivedMetrics()
                    updateTripStats()
                    delay(130)
                } catch (e: Exception) {
                    Log.w(TAG, "Fast poll error: ${e.message}")
                    lastError.value = "Sync Error: ${e.message}"
                    disconnect()
                    break
                }
            }
        }
        // Slow poll: temps, load and the remaining PIDs (~4s)
        slowPollJob = scope.launch(Dispatchers.IO) {
            while (true) {
                delay(3900)
                try {
                    readCoolantTemp()
                    readIntakeTemp()
                    readAmbientTemp()
                    readManifoldPressure()
                    readTimingAdvance()
                    readEngineLoad()
                    readBatteryVoltage()
                    readO2Voltage()
                    readShortFuelTrim()
                    readLongFuelTrim()
                    readFuelLevel()
                    readAfr()
                    readO2Sensor2()
                    readEthanolPct()
                    readMafRate()
                    readEngineExtended()
                } catch (e: Exception) {
                    Log.w(TAG, "Slow poll error: ${e.message}")
                }
            }
        }
    }

    /**
     * Works with no link as well: each close is wrapped and null streams are skipped. Flows not
     * zeroed here, such as manifold pressure, timing, trims, fuel level and the derived values,
     * keep their last values.
     */
    fun disconnect() {
        pollJob?.cancel(); slowPollJob?.cancel()
        try { inputStream?.close() } catch (_: Exception) { }
        try { outputStream?.close() } catch (_: Exception) { }
        try { socket?.close() } catch (_: Exception) { }
        socket = null; inputStream = null; outputStream = null
        _connectionState.value = ObdConnectionState.DISCONNECTED
        _rpm.value = 0; _coolantTempCelsius.value = 0; _intakeTempCelsius.value = 0; _ambientTempCelsius.value = 0
        _obdSpeedKmh.value = 0; _throttlePercent.value = 0f; _engineLoadPercent.value = 0f; _batteryVoltage.value = 0f
        Log.i(TAG, "Disconnected from OBD2")
        // Because of this call, any disconnect starts the auto-reconnect loop whenever a
        // lastObdMac is saved.
        scheduleReconnect()
    }

    /**
     * Retries the saved adapter up to 15 times, each after a 5.2 s pause followed by a 3 s wait
     * for the result, so a failing device is tried for about 15 × 8.2 s ≈ 123 s.
     */
    fun scheduleReconnect() {
        // Skips when a loop already runs or the link is up; with no lastObdMac saved there is
        // nothing to retry.
        if (reconnecting || _connectionState.value == ObdConnectionState.CONNECTED) return
        val lastMac = prefs.getString("lastObdMac", null) ?: return
        reconnecting = true
        Log.i(TAG, "Starting Auto-Reconnect loop for $lastMac")
        reconnectJob = scope.launch(Dispatchers.IO) {
            var attempts = 0
            // The loop also ends once another path sets reconnecting to false or the state becomes
            // CONNECTED.
            while (attempts < 15 && reconnecting && _connectionState.value != ObdConnectionState.CONNECTED) {
                delay(5200)
                try {
                    connect(lastMac, fromReconnect = true)
                    // connect only launches the attempt, so this wait is all the time the attempt
                    // gets before its state is checked.
                    delay(3000)
                    if (_connectionState.value == ObdConnectionState.CONNECTED) {
                        reconnecting = false
                        break
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Reconnect attempt failed")
                }
                attempts++
            }
            // Cleared when the attempts run out or one succeeds, so a later disconnect can start a
            // new loop.
            reconnecting = false
        }
    }

    /**
     * ELM327 initialization: reset, base AT settings, automatic protocol,
     * then waits up to 12s until 0100 answers with 4100.
     * The detected protocol selects the response timeout (ATST).
     */
    private suspend fun initElm327(): Boolean {
        // Returns false instead of throwing; any exception inside is logged and turned into false,
        // so callers only check the Boolean.
        return try {
            // ATZ resets the adapter; the one-second pause plus the drain below throw away its
            // banner so it is not read as the reply to the next command.
            sendCommand("ATZ", 1000)
            delay(1000)
            inputStream?.let { s ->
                try {
                    while (s.available() > 0) {
                        s.read()
                    }
                } catch (_: IOException) { }
            }

            // Echo, linefeeds, spaces and headers off give compact replies such as 410C1AF8 with
            // no header bytes in front of the 41 the parsers search for.
            sendCommand("ATE0", 400) // Echo OFF
            sendCommand("ATL0", 400) // Linefeeds OFF
            sendCommand("ATS0", 400) // Spaces OFF
            sendCommand("ATH0", 400) // Headers OFF
            sendCommand("ATAT1", 400) // Adaptive timing
            sendCommand("ATSP0", 400) // Automatic protocol

            // Protocol sync (12s timeout)
            val sniffDeadline = System.currentTimeMillis() + 12000
            // Each try waits up to 2.5 s for a reply and 300 ms more, so the 12 s window allows
            // several tries; a reply with UNABLE or ERROR re-arms automatic protocol search with
            // ATSP0 first.
            var synced = false
            
            while (System.currentTimeMillis() < sniffDeadline) {
                val res = sendCommand("0100", 2500) ?: ""
                val upper = res.uppercase()
                if (upper.contains("4100")) {
                    synced = true
                    break
                }
                if (upper.contains("UNABLE") || upper.contains("ERROR")) {
                    sendCommand("ATSP0", 400)
                }
                delay(300)
            }

            // Without a 4100 the ECU never answered a mode 01 request, so connecting stops here
            // rather than polling a silent bus.
            if (!synced) {
                Log.w(TAG, "Protocolo nao travou (0100 sem 4100). Abortando init.")
                return false
            }

            // Atualiza os dados de Detecção ANTES de configurar o Timing!
            val protoRaw = sendCommand("ATDPN", 1000) ?: ""
            Log.i(TAG, "Protocol detected: $protoRaw")
            
            // Protocol numbers containing 4 or 5 are treated as legacy and get a longer timeout
            legacyProtocol = protoRaw.contains("5") || protoRaw.contains("4")

            // ATST takes a hex count of 4 ms steps, so ATST96 waits up to 600 ms and ATST40 up to
            // 256 ms; an ATDPN reply such as A5 counts as legacy and A6 does not, and
            // legacyProtocol also gates the mode 21 reads.
            val lowTimingTiming = if (legacyProtocol) "ATST96" else "ATST40"
            sendCommand(lowTimingTiming, 400) 

            Log.i(TAG, "Init OK. Protocolo travado, temporizacao adaptativa ajustada.")
            true
        } catch (e: Exception) {
            Log.e(TAG, "ELM327 init failed", e); false
        }
    }

    // ── PID reads ─────────────────────────────────────────────────────────────

    private suspend fun readRpm() {
        // Throws when the ECU is silent or answers NO DATA, unlike the temperature and trim reads,
        // so the calling loop sees the engine stop as an error; spaces are removed first so NO
        // DATA matches too.
        val resp = sendCommand("010C", timeout = 400) ?: throw java.io.IOException("No response")
        if (resp.replace(" ", "").contains("NODATA") || resp.isEmpty()) throw java.io.IOException("ECU Stopped (NODATA)")
        
        val hex = normalizeResponse(resp)
        val idx = hex.indexOf("410C")
        var v: Int? = null
        if (idx >= 0 && idx + 8 <= hex.length) {
            try {
                val a = Integer.parseInt(hex.substring(idx + 4, idx + 6), 16)
                val b = Integer.parseInt(hex.substring(idx + 6, idx + 8), 16)
                // Two data bytes give (256A + B) / 4 rpm, and 256A / 4 is exactly A*64: 410C1AF8
                // gives 26*64 + 248/4 = 1726 rpm. A short or garbled reply keeps the previous
                // value.
                v = (a * 64 + b / 4)
            } catch (_: NumberFormatException) { }
        }
        v?.let { _rpm.value = it }
    }

    private suspend fun readSpeed() {
        val resp = sendCommand("010D", timeout = 400) ?: throw java.io.IOException("No response")
        if (resp.replace(" ", "").contains("NODATA") || resp.isEmpty()) throw java.io.IOException("ECU Stopped (NODATA)")
        
        // One data byte in km/h, e.g. 410D3C gives 60; a reply without 410D keeps the last speed.
        val v = parsePidByte(resp, 0x0D)
        v?.let { _obdSpeedKmh.value = it }
    }
    private suspend fun readThrottle() {
        val r = sendCommand("0111", timeout = 400) ?: throw java.io.IOException("No response")
        // Example: 411180 gives 128*100/255 ≈ 50.2%. Only a null reply throws; a reply without
        // 4111 is ignored.
        parsePidByte(r, 0x11)?.let { _throttlePercent.value = it * 100f / 255f }
    }

    private suspend fun readCoolantTemp() {
        val r = sendCommand("0105", timeout = 400)
        // The byte carries a 40 °C offset: 41055A gives 90 - 40 = 50 °C. These slow reads skip
        // silently when no reply comes.
        if (r != null) parsePidByte(r, 0x05)?.let { _coolantTempCelsius.value = it - 40 }
    }

    private suspend fun readIntakeTemp() {
        val r = sendCommand("010F", timeout = 400)
        if (r != null) parsePidByte(r, 0x0F)?.let { _intakeTempCelsius.value = it - 40 }
    }
    private suspend fun readAmbientTemp() {
        val r = sendCommand("0146", timeout = 400)
        if (r != null) parsePidByte(r, 0x46)?.let { _ambientTempCelsius.value = it - 40 }
    }

    private suspend fun readManifoldPressure() {
        val r = sendCommand("010B", timeout = 400) // PID 0B: Manifold Absolute Pressure
        // Raw byte in kPa, with no scaling.
        if (r != null) parsePidByte(r, 0x0B)?.let { _manifoldKpa.value = it }
    }

    private suspend fun readTimingAdvance() {
        val r = sendCommand("010E", timeout = 400) // PID 0E: Timing Advance (deg before TDC)
        // Half-degree steps offset by 64: byte 8C (140) gives 70 - 64 = 6°.
        if (r != null) parsePidByte(r, 0x0E)?.let { _timingAdvance.value = it / 2f - 64f }
    }

    private suspend fun readO2Voltage() {
        val r = sendCommand("0114", timeout = 400) // PID 14: O2 Sensor Bank 1 Sensor 1 (V)
        // Byte / 200 in volts: 5A (90) gives 0.45 V; updateDerivedMetrics reads this for the mix
        // status.
        if (r != null) parsePidByte(r, 0x14)?.let { _o2Voltage.value = it / 200f }
    }

    private suspend fun readShortFuelTrim() {
        val r = sendCommand("0106", timeout = 400) // PID 06: Short Term Fuel Trim B1
        // Byte 128 gives 128/1.28 - 100 = 0% trim; 144 gives +12.5% and 112 gives -12.5%.
        if (r != null) parsePidByte(r, 0x06)?.let { _fuelTrimShort.value = (it / 1.28f) - 100f }
    }

    private suspend fun readLongFuelTrim() {
        val r = sendCommand("0107", timeout = 400) // PID 07: Long Term Fuel Trim B1
        if (r != null) parsePidByte(r, 0x07)?.let { _fuelTrimLong.value = (it / 1.28f) - 100f }
    }

    private suspend fun readAfr() {
        // PID 44 (Commanded equivalence ratio) -> 2 bytes
        val r = sendCommand("0144", timeout = 400)
        if (r != null) {
            val hex = normalizeResponse(r)
            val idx = hex.indexOf("4144")
            if (idx >= 0 && idx + 8 <= hex.length) {
                try {
                    val a = Integer.parseInt(hex.substring(idx + 4, idx + 6), 16)
                    val b = Integer.parseInt(hex.substring(idx + 6, idx + 8), 16)
                    // The two bytes give lambda as (256A + B) / 32768: 41448000 gives lambda 1.0
                    // and 14.7 AFR, 41447000 gives 0.875 and about 12.9.
                    val lambda = (a * 256 + b) / 32768f
                    _afr.value = lambda * 14.7f // 14.7 is standard petrol stoichiometric AFR
                } catch (_: NumberFormatException) {}
            }
        }
    }

    private suspend fun readO2Sensor2() {
        val r = sendCommand("0118", timeout = 400)
        if (r != null) {
            // PID 18: O2 sensor voltage (V)
            parsePidByte(r, 0x18)?.let { _o2Sensor2.value = it / 200f }
        }
    }

    private suspend fun readMafRate() {
        val r = sendCommand("0110", timeout = 400) // PID 10: MAF air flow rate (g/s)
        if (r != null) {
            val hex = normalizeResponse(r)
            val idx = hex.indexOf("4110")
            if (idx >= 0 && idx + 8 <= hex.length) {
                try {
                    val a = Integer.parseInt(hex.substring(idx + 4, idx + 6), 16)
                    val b = Integer.parseInt(hex.substring(idx + 6, idx + 8), 16)
                    // (256A + B) / 100: 411001F4 gives 500 / 100 = 5.0 g/s.
                    _mafGs.value = (a * 256 + b) / 100f
                } catch (_: NumberFormatException) { }
            }
        }
    }

    private suspend fun readEngineExtended() {
        // Mode 21 record reads only run on legacy protocols
        if (!legacyProtocol) return

        // The reply is only logged when it carries the 6101 answer; no flow is updated from it.
        val r = sendCommandToEngine("2101")
        val hex = if (r != null) normalizeResponse(r) else ""
        if (hex.contains("6101")) {
            Log.i(TAG, "Engine extended data: $hex")
            Log.i(TAG, "Engine ext data length: ${hex.length / 2} bytes")
        }
    }

    private suspend fun probeExtendedPids() {
        // Tries a set of mode 21 records and logs the ones the ECU answers
        if (!legacyProtocol) return

        // Each record is tried in turn and logged with its reply; a reply containing 61 plus the
        // record is logged again as supported. Nothing is stored, so this only feeds the log.
        for (record in listOf("F0", "01", "02", "03", "04", "05", "10", "20", "21", "30")) {
            val r = sendCommandToEngine("21$record")
            val hex = if (r != null) normalizeResponse(r) else ""
            Log.i(TAG, "Engine ECU 21$record -> $hex")
            if (hex.contains("61$record".uppercase())) {
                Log.i(TAG, "*** ENGINE SUPPORTS RECORD $record! Data: $hex")
            }
        }
    }

    private suspend fun readEngineLoad() {
        val r = sendCommand("0104", timeout = 400)
        // Byte * 100/255 in percent, e.g. FF gives 100%; updateFuelRate, the load-spike check and
        // the health logic read it.
        if (r != null) parsePidByte(r, 0x04)?.let { _engineLoadPercent.value = it * 100f / 255f }
    }

    /** 01 2F: Nível de combustível (%). A = val * 100/255 */
    private suspend fun readFuelLevel() {
        val r = sendCommand("012F", timeout = 400)
        if (r != null) {
            Log.d(TAG, "Fuel Level Raw: '$r'")
            // When remainingFuelLiters is zero or more, the next updateDerivedMetrics overwrites
            // this percentage from the litre count.
            parsePidByte(r, 0x2F)?.let { _fuelLevelPercent.value = it * 100f / 255f }
        }
    }

    /**
     * 01 52: Teor de etanol (%).
     * Formato: 4152 [A] — A × 100/255 → % etanol
     */
    private suspend fun readEthanolPct() {
        val r = sendCommand("0152", timeout = 400)
        // Integer arithmetic truncates: byte 128 gives 12800 / 255 = 50%.
        if (r != null) parsePidByte(r, 0x52)?.let { _ethanolPct.value = it * 100 / 255 }
    }

    // ── Diagnostic Trouble Codes (Tab 2) ─────────────────────────────────────

    suspend fun readDtcs() {
        try {
            // Mode 03 gives stored codes and mode 07 pending ones; a silent ECU gives an empty
            // string, which parseDtcs turns into an empty list. If only the 07 request fails, the
            // stored list is already updated and the pending one keeps its old value.
            val r = sendCommand("03", timeout = 2000) ?: ""
            val hex = normalizeResponse(r)
            Log.i(TAG, "DTCs raw: $hex")
            _dtcs.value = parseDtcs(hex)
            _pendingDtcs.value = parseDtcs(normalizeResponse(sendCommand("07", timeout = 2000) ?: ""))
        } catch (e: Exception) {
            Log.e(TAG, "DTC read failed: ${e.message}")
        }
    }

    suspend fun clearDtcs(): Boolean {
        return try {
            // Mode 04 clears the codes; the lists are refreshed after a short pause, and success
            // means the reply starts with 44, the positive answer to 04.
            val r = sendCommand("04", timeout = 3000)
            Log.i(TAG, "Clear DTCs: $r")
            delay(500)
            readDtcs()
            normalizeResponse(r ?: "").startsWith("44")
        } catch (e: Exception) {
            Log.e(TAG, "Clear DTCs failed: ${e.message}")
            false
        }
    }

    fun setFuelPercent(p: Float) {
        // Takes a percentage of the configured tank and stores it as litres: 50% of a 50 L tank
        // saves 25 L under manualFuelLiters, which the fuel countdown then lowers.
        if (tankCapacityLiters <= 0f) return
        val liters = (p / 100f) * tankCapacityLiters
        remainingFuelLiters = liters
        
        // Save to prefs
        prefs.edit().putFloat("manualFuelLiters", liters).apply()
        
        // Update UI
        _fuelLevelPercent.value = p
    }

    /** 01 21: distance travelled with the MIL on, in km (A*256+B), or null without an answer. */
    suspend fun readDistanceWithMil(): Int? = sendCommand("0121", timeout = 400)?.let { parsePidWord(it, 0x21, 2) }?.toInt()

    /**
     * 01 1F run time since engine start (s), 01 31 distance since codes were cleared and 01 A6
     * odometer (0.1 km); each "supported" flag tells whether the ECU answered its PID.
     */
    internal suspend fun readVehicleDna() {
        // Each reply is parsed as a two- or four-byte word, and a null from sendCommand or
        // parsePidWord turns the matching flag false. Example: 411F0258 gives 600 s, and
        // 41A6000186A0 gives 100000 tenths, shown as 10000 km.
        val runtime = sendCommand("011F", timeout = 400)?.let { parsePidWord(it, 0x1F, 2) }
        _runtimeSupported.value = runtime != null
        runtime?.let { _runtimeSeconds.value = it.toInt() }
        // Only support is recorded for PID 31; its distance value is not kept.
        _distSinceClearSupported.value = sendCommand("0131", timeout = 400)?.let { parsePidWord(it, 0x31, 2) } != null
        val odometer = sendCommand("01A6", timeout = 400)?.let { parsePidWord(it, 0xA6, 4) }
        _odometerSupported.value = odometer != null
        odometer?.let { _odometerKm.value = (it / 10).toInt() }
    }

    /** Sends [cmd] without waiting for the caller; the reply is only logged. */
    fun sendRaw(cmd: String) {
        // The reply waits up to the default 1 s and passes through commandLock like any other
        // request.
        scope.launch { Log.i(TAG, "Raw $cmd -> ${sendCommand(cmd)}") }
    }

    /** The watchdog's handler; its body is ConnectionTimeoutTask, which publishes the timeout error. */
    internal fun handleWatchdogTimeout() {
        ConnectionTimeoutTask(this, null).invoke(null, null)
    }

    // ── Low-level helpers ─────────────────────────────────────────────────────

    suspend fun sendCommand(cmd: String, timeout: Long = 1000): String? =
        withContext(Dispatchers.IO) {
            // Switches to IO and takes commandLock, so a request and its reply are not interleaved
            // with another caller's; the lock stays held for the whole read, up to the timeout.
            commandLock.withLock { sendRawCommand(cmd, timeout) }
        }

    /** sendRawCommand for callers that already hold commandLock; silence gives "". */
    suspend fun sendAndRead(cmd: String, timeout: Long): String = sendRawCommand(cmd, timeout) ?: ""

    /**
     * Drains stale bytes, writes the command with a carriage return, then reads one byte at a time
     * until the '>' prompt or the timeout in ms. Returns the trimmed text before the prompt, or
     * null when nothing arrived or a stream is missing. It takes no lock itself.
     */
    suspend fun sendRawCommand(cmd: String, timeout: Long): String? {
        val out = outputStream ?: return null
        val input = inputStream ?: return null
        try {
            // Leftover bytes from an earlier reply that timed out would otherwise be read as the
            // start of this one.
            while (input.available() > 0) {
                input.read()
            }
        } catch (_: Exception) { }
        out.write("$cmd\r".toByteArray())
        out.flush()
        val response = StringBuilder()
        val start = System.currentTimeMillis()
        val buf = ByteArray(1)
        // Read byte by byte until the '>' prompt or the timeout
        while (System.currentTimeMillis() - start < timeout) {
            // yield lets other coroutines run while nothing is ready; the loop still spins until
            // data comes or the timeout passes.
            if (input.available() <= 0) {
                yield()
                continue
            }
            if (input.read(buf) <= 0) continue
            val c = buf[0].toInt().toChar()
            if (c == '>') break
            response.append(c)
        }
        // A timeout returns whatever came so far, so a cut-short reply is passed on and the
        // parsers must cope with partial hex.
        val result = response.toString().trim()
        return if (result.isNotEmpty()) result else null
    }
    
    private suspend fun readBatteryVoltage() {
        // The adapter answers ATRV itself, e.g. 12.6V; the cleanup strips the unit, any echo and
        // line ends before parsing.
        val raw = sendCommand("ATRV", timeout = 400)
        if (raw != null) {
            val cleanVal = raw.replace(">", "")
                              .replace("V", "")
                              .replace("v", "")
                              .replace("ATRV", "")
                              .replace("atrv", "")
                              .replace("\r", "")
                              .replace("\n", "")
                              .trim()
            val v = cleanVal.toFloatOrNull()
            // Readings outside 5 to 20 V are dropped.
            if (v != null && v in 5f..20f) {
                // Apply exponential moving average (EMA) to filter out minor ADC fluctuations
                val prev = _batteryVoltage.value
                // The first reading after a reset to zero is taken as is; later each new value
                // counts 20%: 12.0 V then 13.0 V gives 12.2 V.
                val smoothed = if (prev == 0f) v else (prev * 0.8f + v * 0.2f)
                _batteryVoltage.value = smoothed
            }
        }
    }

    /**
     * A rough rate from load and rpm: load / 100 * 2.5 * rpm / 3000, with the rpm factor held
     * between 0.5 and 2. 50% at 3000 rpm gives 1.25; 50% at 1000 rpm gives 0.625 because 0.33 is
     * raised to 0.5. With no rpm or no load the last value stays.
     */
    internal fun updateFuelRate() {
        val currentRpm = _rpm.value
        val load = _engineLoadPercent.value
        if (currentRpm > 0 && load > 0f) {
            _fuelRate.value = load / 100f * 2.5f * (currentRpm / 3000f).coerceIn(0.5f, 2.0f)
        }
    }

    /**
     * Integrates speed over the time between calls, so it needs a steady loop; a gap counts as one
     * long step at the current speed.
     */
    internal fun updateTripStats() {
        val now = System.currentTimeMillis()
        val deltaMs = now - lastSampleMs
        // The first call while lastSampleMs is zero only stores the time; a clock that did not
        // move skips the step.
        if (deltaMs > 0 && lastSampleMs > 0) {
            val sMs = _obdSpeedKmh.value
            val rpmVal = _rpm.value
            val deltaSec = deltaMs / 1000f

            // Update Time & Distance
            _tripTimeMs.value = now - lastTickMs
            // km/h times hours: 150 ms at 60 km/h adds 150 / 3.6e6 * 60 = 0.0025 km.
            _tripDistanceKm.value += (deltaMs / 3.6e6 * sMs).toFloat()

            // Speed change in m/s over seconds: 50 to 60 km/h in 0.15 s gives about 18.5 m/s², and
            // the smoothing keeps 70% of the old value and adds 30% of the new one.
            val accel = (sMs - lastSpeedKmh) / 3.6f / deltaSec
            _smoothedAccel.value = (_smoothedAccel.value * 0.7f) + (accel * 0.3f)

            // Update Avg Speed
            val hours = _tripTimeMs.value / 3.6e6f
            if (hours > 0f) {
                // Trip distance over trip time, e.g. 5 km in 0.25 h gives 20 km/h.
                _avgSpeedKmh.value = _tripDistanceKm.value / hours
            }

            // Estimate Gear from Ratio (RPM/Speed)
            if (sMs < 5) {
                _gear.value = "N"
            } else {
                // Rpm per km/h picks a gear from fixed thresholds: 2000 rpm at 50 km/h is 40, so
                // gear 3; below 5 km/h the gear is N.
                val ratio = rpmVal.toFloat() / sMs
                _gear.value = when {
                    ratio > 90f -> "1"
                    ratio > 54f -> "2"
                    ratio > 38f -> "3"
                    ratio > 30f -> "4"
                    else -> "5"
                }
            }

            // Driving Status logic
            _coasting.value = (_throttlePercent.value == 0f && rpmVal > 1400)
            // Speed above 5 km/h wins, then any rpm, else the engine counts as off.
            _drivingState.value = when {
                sMs > 5 -> "ANDANDO"
                rpmVal > 0 -> "MARCHA LENTA"
                else -> "DESLIGADO"
            }
            
            lastSpeedKmh = sMs
        }
        // Stored on every call, including the first, so the next call measures from here.
        lastSampleMs = now
    }

    /**
     * Turns the latest raw readings into estimates: speed-density air flow, fuel litres, km/L,
     * power and torque, plus status flags, several with hysteresis. It keeps its own clocks in
     * lastFuelCalcMs, lastMapCheckMs and lastMapKpa, so it needs repeated calls.
     */
    internal fun updateDerivedMetrics() {
        val currentRpm = _rpm.value
        val map = _manifoldKpa.value
        val iat = _intakeTempCelsius.value
        val currentSpeed = _obdSpeedKmh.value

        // Fixed volumetric efficiency, displacement in cubic metres and the gas constant for air
        // in J/(kg·K); nothing here adapts them to the car.
        val veEstimate = 0.80f
        val displacementM3 = 0.00158f
        val rHat = 287.0f
        val mapPa = map * 1000f
        val iatK = iat + 273.15f
        // Speed-density estimate from MAP, intake temperature and RPM with fixed VE and
        // displacement, in g/s. Example: 100 kPa, 25 °C and 3000 rpm give about 37.
        val airFlow = if (iatK > 0f) {
            mapPa * veEstimate * displacementM3 * currentRpm / (iatK * rHat * 120.0f) * 1000f
        } else 0.0f
        _airFlowGs.value = airFlow

        // instLph is air flow times 0.3286: 36.9 g/s gives about 12.1.
        val instLph = 0.3286f * airFlow
        val fuelNowMs = System.currentTimeMillis()
        // At 12.1 L/h a 150 ms step adds about 0.0005 L.
        val consumeL = if (lastFuelCalcMs > 0L) instLph * (fuelNowMs - lastFuelCalcMs) / 3.6e6f else 0f
        // The L/h rate times the hours since the previous call; the first call after polling
        // starts only sets the clock.
        lastFuelCalcMs = fuelNowMs
        fuelConsumedLiters += consumeL

        // Only with a manual level: the litres left go down, stop at zero, refresh the percentage,
        // and reach prefs at most once a minute, so up to a minute of countdown may be unsaved.
        if (remainingFuelLiters >= 0f && tankCapacityLiters > 0f) {
            remainingFuelLiters -= consumeL
            if (remainingFuelLiters < 0f) remainingFuelLiters = 0f
            _fuelLevelPercent.value = remainingFuelLiters / tankCapacityLiters * 100f
            val now = System.currentTimeMillis()
            if (now - lastFuelSaveMs > 60000) {
                prefs.edit().putFloat("manualFuelLiters", remainingFuelLiters).apply()
                lastFuelSaveMs = now
            }
        }

        val speed = currentSpeed
        // The flow mixes units: above 5 km/h it is speed over instLph, so 60 km/h at 12.1 gives
        // about 4.96, otherwise instLph itself.
        _instantConsumption.value = if (speed > 5 && instLph > 0f) (speed / instLph) else instLph
        // Left unchanged until some fuel has been counted, which avoids dividing by zero.
        if (fuelConsumedLiters > 0f) _avgKmPerLiter.value = _tripDistanceKm.value / fuelConsumedLiters

        // Power comes from air flow alone: 36.9 g/s * 0.5 * 0.3 ≈ 5.5 kW ≈ 7.5 hp. Torque is kW *
        // 9549 / rpm, about 17.6 N·m at 3000 rpm, and keeps its last value with the engine
        // stopped.
        val powerKw = airFlow * 0.5f * 0.3f
        _enginePowerHp.value = powerKw / 0.7355f
        if (currentRpm > 0) _engineTorque.value = (_enginePowerHp.value * 0.7355f * 9549f) / currentRpm

        val volts = _batteryVoltage.value
        // Hysteresis above 500 rpm: below 13.0 V marks charging bad, from 13.3 V good, and 13.0 to
        // 13.3 V keeps the previous state.
        if (currentRpm > 500 && volts < 13.0f) _chargingOk.value = false
        else if (currentRpm > 500 && volts >= 13.3f) _chargingOk.value = true

        val temp = _coolantTempCelsius.value
        // Bands: under 70 °C FRIO, under 80 AQUECENDO, up to 105 NORMAL, above that QUENTE.
        _engineTempStatus.value = when {
            temp < 70 -> "FRIO"
            temp < 80 -> "AQUECENDO"
            temp <= 105 -> "NORMAL"
            else -> "QUENTE"
        }

        val o2 = _o2Voltage.value
        // Above 0.75 V gives RICA, below 0.25 V POBRE, else NORMAL; 0 V before the first O2
        // reading therefore shows POBRE.
        _fuelMixStatus.value = when {
            o2 > 0.75f -> FUEL_MIX_RICH
            o2 < 0.25f -> FUEL_MIX_LEAN
            else -> FUEL_MIX_STABLE
        }

        // Rest-voltage bands apply only with the engine stopped and a voltage present, so 12.4 V
        // gives 75%; while running the last value stays.
        if (currentRpm == 0 && volts > 0f) {
            _batteryLevelPct.value = when {
                volts >= 12.5f -> 100
                volts >= 12.3f -> 75
                volts >= 12.1f -> 50
                volts >= 11.9f -> 25
                else -> 0
            }
        }

        // Hysteresis: 97 °C and up sets the flag, 93 °C and below clears it, 94 to 96 °C keeps it.
        if (temp >= 97) _fuelCut.value = true
        if (temp <= 93) _fuelCut.value = false

        val load = _engineLoadPercent.value
        val nowMs = System.currentTimeMillis()
        val mapWindowMs = 2000L
        val mapResetMs = 5000L
        val mapDelta = 8.0f

        // Checks every 2 s: after a gap over 5 s the baseline is only reset; otherwise, at idle
        // (800 to 1200 rpm, under 5 km/h), a rise in engine load of more than 8 points sets the
        // spike flag and a fall of more than 8 clears it. lastMapKpa holds that load baseline: 20%
        // then 30% 2.5 s later at 900 rpm sets it.
        if (nowMs - lastMapCheckMs > mapResetMs) {
            lastMapKpa = load
            lastMapCheckMs = nowMs
        } else if (nowMs - lastMapCheckMs > mapWindowMs) {
            if (currentRpm in 800..1200 && currentSpeed < 5) {
                if (load - lastMapKpa > mapDelta) _loadSpike.value = true
                else if (lastMapKpa - load > mapDelta) _loadSpike.value = false
            }
            lastMapCheckMs = nowMs
            lastMapKpa = load
        }

        // Raised when either the temperature flag or the load-spike flag is set.
        _fuelTrimWarning.value = (_fuelCut.value || _loadSpike.value)

        val stft = kotlin.math.abs(_fuelTrimShort.value)
        val ltft = kotlin.math.abs(_fuelTrimLong.value)
        val cyl = kotlin.math.abs(_cylinderBalance.value)
        // Each trim point costs half a point and each unit of dip three: trims +5 and -10 with dip
        // 1 give 100 - 7.5 - 3 = 89.5, stored as 89; the result is clamped to 0..100.
        _engineHealthScore.value = (100f - (stft + ltft) * 0.5f - cyl * 3f).coerceIn(0f, 100f).toInt()
    }

    // ── Derived metrics state ─────────────────────────────────────────────────

    private var lastMapKpa = 0f
    private var lastMapCheckMs = 0L
    /**
     * Set by initElm327 from the ATDPN reply; readEngineExtended and probeExtendedPids return at
     * once while it is false.
     */
    private var legacyProtocol = false
    internal var lastAirFlow = 0f
    /**
     * Zero means no fuel step yet; startPolling clears it so the first call after a connect adds
     * no fuel.
     */
    private var lastFuelCalcMs = 0L

    /**
     * Holds the response parsers, the fuel-mix strings and member-extension wrappers around the
     * private reads.
     */
    companion object {
        /**
         * The fuel-mix status values as fuelMixStatusFlow publishes them. RICH, STABLE and LEAN come
         * from the O2 voltage; nothing the service reads gives INVALID or OPEN_LOOP, so those two
         * name values it never publishes.
         */
        const val FUEL_MIX_RICH = "RICA"
        const val FUEL_MIX_STABLE = "NORMAL"
        const val FUEL_MIX_LEAN = "POBRE"
        const val FUEL_MIX_INVALID = "INVALIDA"
        const val FUEL_MIX_OPEN_LOOP = "MALHA ABERTA"

        // Static entry points (the decompiled …Continuation classes call them) and the
        // way the split-out loops reach the private reads.
        @JvmStatic suspend fun ObdBluetoothService.initElm327(): Boolean = initElm327()
        /**
         * Inside each wrapper the call resolves to the private member, since a member wins over an
         * extension of the same name, so the wrapper forwards instead of calling itself. Code in
         * another file reaches these with the companion in scope or by importing them.
         */
        @JvmStatic suspend fun ObdBluetoothService.readRpm() = readRpm()
        @JvmStatic suspend fun ObdBluetoothService.readSpeed() = readSpeed()
        @JvmStatic suspend fun ObdBluetoothService.readThrottle() = readThrottle()
        @JvmStatic suspend fun ObdBluetoothService.readCoolantTemp() = readCoolantTemp()
        @JvmStatic suspend fun ObdBluetoothService.readIntakeTemp() = readIntakeTemp()
        @JvmStatic suspend fun ObdBluetoothService.readAmbientTemp() = readAmbientTemp()
        @JvmStatic suspend fun ObdBluetoothService.readManifoldPressure() = readManifoldPressure()
        @JvmStatic suspend fun ObdBluetoothService.readTimingAdvance() = readTimingAdvance()
        @JvmStatic suspend fun ObdBluetoothService.readO2Voltage() = readO2Voltage()
        @JvmStatic suspend fun ObdBluetoothService.readShortFuelTrim() = readShortFuelTrim()
        @JvmStatic suspend fun ObdBluetoothService.readLongFuelTrim() = readLongFuelTrim()
        @JvmStatic suspend fun ObdBluetoothService.readAfr() = readAfr()
        @JvmStatic suspend fun ObdBluetoothService.readO2Sensor2() = readO2Sensor2()
        @JvmStatic suspend fun ObdBluetoothService.readMafRate() = readMafRate()
        @JvmStatic suspend fun ObdBluetoothService.readEngineExtended() = readEngineExtended()
        @JvmStatic suspend fun ObdBluetoothService.probeExtendedPids() = probeExtendedPids()
        @JvmStatic suspend fun ObdBluetoothService.readEngineLoad() = readEngineLoad()
        @JvmStatic suspend fun ObdBluetoothService.readFuelLevel() = readFuelLevel()
        @JvmStatic suspend fun ObdBluetoothService.readEthanolPct() = readEthanolPct()
        @JvmStatic suspend fun ObdBluetoothService.readBatteryVoltage() = readBatteryVoltage()
        /**
         * The same read as the member, taking the service as a parameter.
         */
        @JvmStatic suspend fun readDistanceWithMil(service: ObdBluetoothService): Int? = service.readDistanceWithMil()

        /** The [bytes] data bytes after "41" plus the PID as one number (A first), or null. */
        fun parsePidWord(raw: String, pid: Int, bytes: Int): Long? {
            val hex = normalizeResponse(raw)
            val idx = hex.indexOf("41" + String.format("%02X", pid))
            // Example with bytes 2: 411F0258 gives 0x0258 = 600; a reply too short for the
            // requested bytes gives null.
            if (idx < 0 || idx + 4 + bytes * 2 > hex.length) return null
            return hex.substring(idx + 4, idx + 4 + bytes * 2).toLongOrNull(16)
        }

        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

        fun normalizeResponse(raw: String): String {
            // Uppercasing comes first so SEARCHING... and NODATA match whatever case the adapter
            // used; spaces go before NODATA is removed, so a NO DATA reply becomes an empty
            // string.
            return raw.uppercase()
                .replace(" ", "")
                .replace("\r", "")
                .replace("\n", "")
                .replace(">", "")
                .replace("SEARCHING...", "")
                .replace("NODATA", "")
                .trim()
        }

        /**
         * Finds the first 41 plus the two-digit PID and returns the next byte: 41 05 5A normalizes
         * to 41055A and gives 0x5A = 90. A missing header or a reply ending right after it gives
         * null.
         */
        fun parsePidByte(raw: String, pid: Int): Int? {
            val hex = normalizeResponse(raw)
            val pidHex = String.format("%02X", pid)
            val header = "41$pidHex"
            val idx = hex.indexOf(header)
            if (idx < 0) return null
            if (idx + header.length + 2 > hex.length) return null
            return try {
                hex.substring(idx + header.length, idx + header.length + 2).toInt(16)
            } catch (_: NumberFormatException) {
                null
            }
        }

        // Mode 03/07 response: 43/47 followed by 2-byte codes; "0000" means no codes
        fun parseDtcs(raw: String): ArrayList<String> {
            val codes = ArrayList<String>()
            // Only a leading 43 or 47 is removed, so the input must already be normalized.
            val hex = raw.replace(Regex("^4[37]"), "")
            // Fewer than four hex digits, or exactly 0000, means no codes.
            if (hex.length < 4 || hex == "0000") return codes
            var i = 0
            while (i + 4 <= hex.length) {
                // Stops at the first pair that is not hex and keeps the codes found so far; 0000
                // pairs are skipped.
                val a = hex.substring(i, i + 2).toIntOrNull(16) ?: break
                val b = hex.substring(i + 2, i + 4).toIntOrNull(16) ?: break
                if (a != 0 || b != 0) {
                    // The top two bits of A pick the letter, the next two the first digit, the low
                    // four bits the second, and B the last two: 0133 gives P0133, and C123 gives
                    // U0123.
                    val typeNum = (a shr 6) and 0x3
                    val prefixChar = when (typeNum) {
                        0 -> 'P'
                        1 -> 'C'
                        2 -> 'B'
                        3 -> 'U'
                        else -> 'P'
                    }
                    val part1 = (a shr 4) and 0x3
                    val part2 = a and 0xF
                    val part3 = String.format("%02X", b)
                    codes.add("$prefixChar$part1${String.format("%01X", part2)}$part3")
                }
                i += 4
            }
            return codes
        }
    }
}
