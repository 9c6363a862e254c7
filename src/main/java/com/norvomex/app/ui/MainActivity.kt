package com.norvomex.app.ui

import android.Manifest
import android.app.AlertDialog
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dashboard.DashboardConfig
import app.internal.DeviceEventReceiver
import app.obd.LocationTracker
import app.obd.MediaSessionTracker
import app.obd.NavigationService
import app.obd.ObdBluetoothService
import app.obd.PlaceResult
import app.obd.UsbArduinoService
import app.ui.updates.*
import com.norvomex.app.R
import com.norvomex.app.dashcam.DashcamConfig
import com.norvomex.app.databinding.ActivityMainBinding
import com.norvomex.app.model.MiniGaugeType
import com.norvomex.app.model.ObdConnectionState
import com.norvomex.app.model.PanelType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * The dashboard. The pieces in app.ui.updates read and drive its views and services by the names
 * below; startServices() creates the services once the startup permissions are answered and starts
 * every piece on the flow it is made for.
 */
class MainActivity : ComponentActivity() {
    lateinit var binding: ActivityMainBinding
    @JvmField var config: DashboardConfig? = null
    lateinit var obdService: ObdBluetoothService

    // Views the pieces read
    lateinit var neonBackground: NeonGridBackground
    lateinit var gaugeSpeed: GaugeView
    lateinit var gaugeRpm: GaugeView
    lateinit var blackoutOverlay: View
    lateinit var ecuLogo: ImageView
    lateinit var obdStatusDot: View
    lateinit var btnObd: TextView
    lateinit var txtThrottle: TextView
    lateinit var txtTemperature: TextView
    lateinit var txtVoltage: TextView
    lateinit var txtCoolant: TextView
    lateinit var txtOdometer: TextView
    lateinit var txtFuelLevel: TextView
    lateinit var fuelBarFill: View
    lateinit var txtGear: TextView
    lateinit var txtShiftRpm: TextView
    lateinit var shiftBarFill: View
    lateinit var fanAcDot: View
    lateinit var txtFanAcStatus: TextView
    lateinit var iconLights: TextView
    lateinit var iconDoors: TextView
    lateinit var iconReverse: TextView
    lateinit var hudSpeed: TextView
    lateinit var hudGear: TextView
    lateinit var hudRpm: TextView
    lateinit var infoBar: InfoBarView
    lateinit var bottomControlsBar: View
    lateinit var dashcamWatermarkText: TextView
    lateinit var dashcamRecDot: View
    @JvmField val miniGauges: MutableMap<MiniGaugeType, MiniGaugeView> = LinkedHashMap()

    // State the pieces share
    @JvmField var connectionState = ObdConnectionState.DISCONNECTED
    /** Set while the intro animation runs, so a second state change does not restart it. */
    @JvmField var introRunning = false
    @JvmField var shiftTorqueStart = 2000
    @JvmField var shiftTorqueCut = 4500
    @JvmField var useGpsForSpeed = false
    var currentSpeedKmh = 0f
    var isOriginalVertical = false
    /** The value a horizontal gauge shows while its reading is still zero. */
    var showcaseAfr = 0f
    var obdStatusBadge: ObdStatusBadge? = null
    var gaugeManager: GaugeManager? = null
    val drivingStateManager = DrivingStateManager()
    lateinit var homeSpeedGauge: HorizontalGauge
    lateinit var homeTempGauge: HorizontalGauge

    lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>
    private var servicesStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before bindViews, which looks every view up in it.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // config is created before applyPanelOrder, buildMiniGauges and sideGauges, which all read
        // it with !!.
        config = DashboardConfig(this)
        bindViews()
        // The saved shift thresholds replace the defaults 2000 and 4500 only when they were saved.
        getSharedPreferences("NorvoMexPrefs", MODE_PRIVATE).let {
            shiftTorqueStart = it.getInt("shiftTorqueStart", shiftTorqueStart)
            shiftTorqueCut = it.getInt("shiftTorqueCut", shiftTorqueCut)
        }
        applyPanelOrder()
        buildMiniGauges()
        configureGauges()
        createDashcamPieces()
        // Result launchers have to be registered while the activity is being created. Registering
        // after it has started throws.
        @Suppress("UNCHECKED_CAST")
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultHandler(this, 0) as ActivityResultCallback<Map<String, Boolean>>)
        // The answer goes to PermissionResultHandler kind 0. startServices ignores any call after
        // the first.
        permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN))
        // Runs after buildMiniGauges, so the slot choosers find the columns already filled.
        startDialogPieces()
    }

    private fun bindViews() {
        neonBackground = view(R.id.neonBackground)
        gaugeSpeed = view(R.id.gaugeSpeed)
        gaugeRpm = view(R.id.gaugeRpm)
        blackoutOverlay = view(R.id.blackoutOverlay)
        ecuLogo = view(R.id.ecuLogo)
        obdStatusDot = view(R.id.obdStatusDot)
        btnObd = view(R.id.btnObd)
        txtThrottle = view(R.id.txtThrottle)
        txtTemperature = view(R.id.txtTemperature)
        txtVoltage = view(R.id.txtVoltage)
        txtCoolant = view(R.id.txtCoolant)
        txtOdometer = view(R.id.txtOdometer)
        txtFuelLevel = view(R.id.txtFuelLevel)
        fuelBarFill = view(R.id.fuelBarFill)
        txtGear = view(R.id.txtGear)
        txtShiftRpm = view(R.id.txtShiftRpm)
        shiftBarFill = view(R.id.shiftBarFill)
        fanAcDot = view(R.id.fanAcDot)
        txtFanAcStatus = view(R.id.txtFanAcStatus)
        iconLights = view(R.id.iconLights)
        iconDoors = view(R.id.iconDoors)
        iconReverse = view(R.id.iconReverse)
        hudSpeed = view(R.id.hudSpeed)
        hudGear = view(R.id.hudGear)
        hudRpm = view(R.id.hudRpm)
        infoBar = view(R.id.infoBar)
        bottomControlsBar = view(R.id.bottomControlsBar)
        dashcamWatermarkText = view(R.id.dashcamWatermarkText)
        dashcamRecDot = view(R.id.dashcamRecDot)
        homeSpeedGauge = binding.gaugeOverlay.movementGauge
        homeTempGauge = view(R.id.gaugeIntakeTemp)
    }

    /**
     * A missing id throws at once. A view of the wrong type throws ClassCastException where the
     * result is assigned.
     */
    private fun <T : View> view(id: Int): T = findViewById<T>(id)!!

    /** The panel order saved by the settings dialog places the three big panels between the mini gauge columns. */
    private fun applyPanelOrder() {
        val row = view<LinearLayout>(R.id.panelRow)
        val panels = config!!.loadPanelOrder().map {
            view<View>(
                when (it as PanelType) {
                    PanelType.SPEEDOMETER -> R.id.gaugeSpeedContainer
                    PanelType.CENTER_MAP -> R.id.centerPanelContainer
                    PanelType.RPM -> R.id.gaugeRpmContainer
                }
            )
        }
        // All three panels are removed first, because adding a view that still has a parent
        // throws.
        panels.forEach { row.removeView(it) }
        // Index i + 1 keeps the left mini gauge column first. Example: the order RPM, MAP, SPEED
        // puts RPM at index 1.
        panels.forEachIndexed { i, panel -> row.addView(panel, i + 1) }
    }

    /** Mini gauge slots: the saved types of each side, or the defaults for the screen size. */
    private fun buildMiniGauges() {
        val cfg = config!!
        val tablet = cfg.isTablet()
        fillSide(R.id.miniGaugesLeft, cfg.loadGauges("gauges_left", if (tablet) DashboardConfig.GAUGES_PRIMARY else DashboardConfig.GAUGES_FOUR))
        fillSide(R.id.miniGaugesRight, cfg.loadGauges("gauges_right", if (tablet) DashboardConfig.GAUGES_ENGINE else DashboardConfig.GAUGES_ENGINE_SHORT))
    }

    private fun fillSide(columnId: Int, types: List<*>) {
        val column = view<LinearLayout>(columnId)
        // The column is cleared first, because this also runs after a slot change.
        column.removeAllViews()
        for (type in types) {
            val gauge = MiniGaugeView(this)
            gauge.applyType(type as MiniGaugeType)
            // EMPTY slots still get a view, so slot indices match the saved list, but they stay
            // out of miniGauges. When a type appears twice, on either side, only its last view
            // stays in the map and is animated.
            if (type != MiniGaugeType.EMPTY) miniGauges[type] = gauge
            column.addView(gauge, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    /** A mini gauge takes the range, unit, label and colours of its type, as the gauge preview does. */
    private fun MiniGaugeView.applyType(type: MiniGaugeType) {
        minValue = type.minValue
        maxValue = type.maxValue
        unit = type.unit
        label = type.label
        decimals = type.decimals
        warningValue = type.warningValue
        dangerValue = type.dangerValue
        arcNormalColor = type.normalColor
        arcWarningColor = type.warningColor
        arcDangerColor = type.dangerColor
    }

    /** The big dials and the horizontal gauges take their ranges and labels from the matching gauge types. */
    private fun configureGauges() {
        // The big dials use fixed ranges, not gauge types.
        gaugeSpeed.maxValue = 220f
        gaugeSpeed.unit = "km/h"
        gaugeRpm.maxValue = 8000f
        gaugeRpm.unit = "RPM"
        mapOf(
            R.id.mafGauge to MiniGaugeType.MAF, R.id.consInstGauge to MiniGaugeType.CONS_INST,
            R.id.consAvgGauge to MiniGaugeType.CONS_AVG, R.id.gaugeAfr to MiniGaugeType.AFR,
            R.id.gaugeFuelTrim to MiniGaugeType.STFT, R.id.gaugeLtft to MiniGaugeType.LTFT,
            R.id.gaugeKnock to MiniGaugeType.KNOCK, R.id.gaugeIntakeTemp to MiniGaugeType.INTAKE_TEMP,
            R.id.gaugeEngineTempState to MiniGaugeType.ENGINE_TEMP_STATE, R.id.gaugeBatteryHealth to MiniGaugeType.BATTERY_HEALTH,
            R.id.gaugeFuelCut to MiniGaugeType.FUEL_CUT, R.id.gaugeLights to MiniGaugeType.FAN,
            R.id.movementGauge to MiniGaugeType.VSS,
        ).forEach { (id, type) ->
            view<HorizontalGauge>(id).apply {
                minValue = type.minValue
                maxValue = type.maxValue
                label = type.label
                barColor = type.normalColor
            }
        }
        // gaugeLights takes the FAN range and colour but keeps its own label.
        view<HorizontalGauge>(R.id.gaugeLights).label = "FARÓIS"
    }

    /** Shows or hides the info bar and the buttons under the gauges. */
    fun setBottomPanelsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        infoBar.visibility = visibility
        bottomControlsBar.visibility = visibility
    }

    fun startServices() {
        // Guards against a second call, which would create a second OBD service and run every
        // collector twice.
        if (servicesStarted) return
        servicesStarted = true
        obdService = ObdBluetoothService(this)
        val obd = obdService
        lifecycleScope.launch { connectionStatusCollector(this@MainActivity) }
        watch(obd.connectionStateFlow, ObdStatusUpdate(this, null))
        watch(obd.rpmFlow, RpmGaugeUpdate(this, null))
        lifecycleScope.launch { throttleJob(this@MainActivity) }
        watch(obd.intakeTempFlow, TemperatureUpdate(this, null))
        watch(obd.batteryVoltageFlow, VoltageUpdate(this, null))
        watch(obd.coolantTempFlow, CoolantTextUpdate(this, null))
        lifecycleScope.launch { odometerJob(this@MainActivity) }
        lifecycleScope.launch { fuelLevelWatcher(this@MainActivity) }
        lifecycleScope.launch { fanAcStatusJob(this@MainActivity) }
        lifecycleScope.launch { shiftIndicatorJob(this@MainActivity) }
        watch(obd.lightsOnFlow, LightsIconUpdate(this, null))
        lifecycleScope.launch { doorsIconCollector(this@MainActivity) }
        lifecycleScope.launch { reverseIconCollector(this@MainActivity) }
        // Mini gauges
        watch(obd.loadSpikeFlow, AcGaugeUpdater(this, null))
        watch(obd.afrFlow, AfrGaugeCoroutine(this, null))
        watch(obd.batteryLevelPctFlow, BatteryHealthGaugeUpdate(this, null))
        watch(obd.avgKmPerLiterFlow, ConsAvgGaugeUpdate(this, null))
        watch(obd.instantConsumptionFlow, ConsInstGaugeUpdate(this, null))
        lifecycleScope.launch { coolantGaugeJob(this@MainActivity) }
        watch(obd.engineTempStatusFlow, EngineTempStateGaugeUpdate(this, null))
        watch(obd.ethanolPctFlow, EthanolGaugeCoroutine(this, null))
        watch(obd.shortFuelTrimFlow, StftGaugeCoroutine(this, null))
        watch(obd.fuelCutFlow, FuelCutGaugeCoroutine(this, null))
        lifecycleScope.launch { hpGaugeJob(this@MainActivity) }
        watch(obd.fuelRateFlow, InjectionGaugeUpdater(this, null))
        watch(obd.intakeTempFlow, IntakeTempGaugeUpdate(this, null))
        watch(obd.cylinderBalanceFlow, KnockGaugeUpdate(this, null))
        watch(obd.o2VoltageFlow, Lambda1GaugeUpdater(this, null))
        watch(obd.engineLoadFlow, LoadGaugeUpdater(this, null))
        watch(obd.longFuelTrimFlow, LtftGaugeUpdate(this, null))
        watch(obd.airFlowGsFlow, MafGaugeUpdate(this, null))
        lifecycleScope.launch { manifoldPressureWatcher(this@MainActivity) }
        watch(obd.fuelMixStatusFlow, MixtureStateUpdate(this, null))
        watch(obd.drivingStateFlow, MovementGaugeUpdate(this, null))
        lifecycleScope.launch { engineHealthWatcher(this@MainActivity) }
        lifecycleScope.launch { torqueWatcher(this@MainActivity) }
        lifecycleScope.launch { observeObdThrottle() }
        // These types have no piece of their own. feedMiniGauge moves their gauge only while the
        // type sits in a slot.
        feedMiniGauge(obd.speedKmhFlow, MiniGaugeType.VSS)
        feedMiniGauge(obd.batteryVoltageFlow, MiniGaugeType.BATTERY)
        feedMiniGauge(obd.timingAdvanceFlow, MiniGaugeType.IGNITION)
        feedMiniGauge(obd.o2Sensor2Flow, MiniGaugeType.LAMBDA2)
        feedMiniGauge(obd.smoothedAccelFlow, MiniGaugeType.ACCEL)
        // The boolean is fed as 1 or 0, so the alternator gauge shows it as a number.
        feedMiniGauge(obd.chargingOkFlow.map { if (it) 1 else 0 }, MiniGaugeType.ALTERNATOR)
        // Horizontal gauges, top bar and overlay
        lifecycleScope.launch { afrCollector(this@MainActivity) }
        lifecycleScope.launch { batteryLevelCollector(this@MainActivity) }
        lifecycleScope.launch { coastingCollector(this@MainActivity) }
        lifecycleScope.launch { cylinderBalanceCollector(this@MainActivity) }
        lifecycleScope.launch { engineTempStatusCollector(this@MainActivity) }
        lifecycleScope.launch { intakeTempCollector(this@MainActivity) }
        lifecycleScope.launch { longFuelTrimCollector(this@MainActivity) }
        lifecycleScope.launch { shortFuelTrimCollector(this@MainActivity) }
        lifecycleScope.launch { lightsGaugeCollector(this@MainActivity) }
        lifecycleScope.launch { ambientTempCollector(this@MainActivity) }
        lifecycleScope.launch { mixtureIndicatorCollector(this@MainActivity) }
        lifecycleScope.launch { coolantTextCollector(this@MainActivity) }
        lifecycleScope.launch { voltageTextCollector(this@MainActivity) }
        lifecycleScope.launch { airFlowCollector(this@MainActivity) }
        lifecycleScope.launch { instantConsumptionCollector(this@MainActivity) }
        lifecycleScope.launch { avgConsumptionCollector(this@MainActivity) }
        lifecycleScope.launch { movementGaugeCollector(this@MainActivity) }
        // The order matters here. Navigation comes before GPS because gpsAlert speaks through
        // navService and MapSpeedBadge uses mapWebView. Media comes before the centre panel
        // because updateMapVisibility reads mediaPanel and youtubeWebView.
        startNavigationPieces()
        startGpsPieces()
        startMediaPieces()
        startUsbPieces()
        startDashcamPieces()
        startCenterPanelPieces()
    }

    /** Collects a flow into a decompiled suspend lambda from app.ui.updates. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> watch(flow: Flow<T>, piece: Any) =
        lifecycleScope.launch { flow.collectLatest(piece as Function2<*, *, *>) }

    /** Animates the mini gauge of a type with no piece of its own, when it is in a slot. */
    private fun feedMiniGauge(flow: Flow<Number>, type: MiniGaugeType) =
        lifecycleScope.launch { flow.collectLatest { v -> miniGauges[type]?.let { MiniGaugeView.animateToValue(it, v.toFloat()) } } }

    // Methods the Kotlin collectors call, each running the Java piece that does that work.
    fun updateThrottle(throttle: Float) = ThrottleUpdate(this, null).invoke(throttle, null)
    fun updateOdometer(km: Int) = OdometerUpdate(this, null).invoke(km, null)
    fun updateHpGauge(hp: Float) = HpGaugeUpdate(this, null).invoke(hp, null)
    fun updateCoolantGauge(coolant: Int) = CoolantGaugeUpdate(this, null).invoke(coolant, null)
    fun updateFanAcStatus() = FanAcStatusUpdate(this, null).invoke(obdService.fuelTrimWarningFlow.value, null)
    fun updateDoorsIcon(open: Boolean) = DoorsIconUpdate(this, null).invoke(open, null)
    fun updateReverseIcon(reverse: Boolean) = ReverseIconUpdate(this, null).invoke(reverse, null)
    fun updateShiftIndicator(rpm: Int, speed: Int) = ShiftIndicatorUpdate(this, null).invoke(IntPairCombiner(3, null).invoke(rpm, speed, null), null)

    /** The OBD speed drives the speed needle and the HUD while GPS speed is not in use. */
    fun updateBlackfenseSpeed(speedKmh: Float) {
        // While GPS speed is in use, the OBD reading is ignored here, so the two sources never
        // fight over the needle.
        if (useGpsForSpeed) return
        GaugeView.animateNeedleTo(gaugeSpeed, speedKmh)
        hudSpeed.text = speedKmh.toInt().toString()
    }

    // ---- GPS ----
    lateinit var gpsService: LocationTracker
    @JvmField var currentGpsLat = 0.0
    @JvmField var currentGpsLon = 0.0
    @JvmField var currentGpsSpeedKmh = 0.0
    @JvmField var currentGpsHeading = 0.0
    @JvmField var lastSpeedKmh = 0.0
    @JvmField var lastGpsLat = 0.0
    @JvmField var lastGpsLon = 0.0
    @JvmField var lastHeading = 0.0
    @JvmField var lastGeofenceTime = 0L
    @JvmField var lastBlindSpotTime = 0L
    lateinit var mapSpeedBadge: MapSpeedBadge
    lateinit var speedLimitCheck: SpeedLimitCheck
    /** The geofence point the car was in at the last check, or null. */
    @JvmField var currentGeofence: GeofencePoint? = null
    /**
     * Loaded at the first checkGeofence, not at start. A bad asset throws there.
     */
    private val geofencePoints by lazy { GeofencePoint.load(this) }

    private fun startGpsPieces() {
        gpsService = LocationTracker(this)
        mapSpeedBadge = MapSpeedBadge(this)
        speedLimitCheck = SpeedLimitCheck(this)
        startGps()
        // GPS speed mode: while no OBD link gives the speed, the needle and the HUD follow the GPS.
        lifecycleScope.launch { obdService.connectionStateFlow.collect { useGpsForSpeed = it != ObdConnectionState.CONNECTED } }
        lifecycleScope.launch { gpsFixCollector(this@MainActivity) }
        lifecycleScope.launch { mapPositionJob(this@MainActivity) }
        lifecycleScope.launch { altitudeWatcher(this@MainActivity) }
        lifecycleScope.launch { dashboardRefreshTask(this@MainActivity) }
        lifecycleScope.launch { speedCollector(this@MainActivity) }
    }

    /** (Re)starts the tracker: a null fix asks the fused client for updates again. */
    fun startGps() {
        // The tracker is stopped first, so this call also serves as a restart.
        gpsService.stop()
        gpsService.start()
    }

    fun updateSpeedUI(speedKmh: Double) = SpeedUiUpdate(this, null).invoke(speedKmh.toFloat(), null)

    /** The car's GPS position and figures on the map page, with the turn announcements of a route. */
    suspend fun updateMapPosition() = mapPositionUpdater(this, arrayOf(gpsService.latitude.value, gpsService.longitude.value,
        gpsService.getSpeedKmh(), gpsService.accuracyFlow.value, gpsService.bearingFlow.value, 17))

    /** Alerts when the car is inside a geofence point (speed limit, school, point of interest) above its minimum speed. */
    fun checkGeofence() {
        // When points overlap, the first in file order wins. Outside every point this becomes
        // null, and SpeedLimitCheck then sees no limit.
        currentGeofence = geofencePoints.firstOrNull { it.contains(currentGpsLat, currentGpsLon) }
        val point = currentGeofence ?: return
        // Alerts on every call that finds the car inside the point and faster than its minimum
        // speed.
        if (currentGpsSpeedKmh > point.minSpeed) gpsAlert(point.alert)
    }

    fun gpsAlert(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
        // navService must be set before anything calls this, so startNavigationPieces has to run
        // first.
        navService.speak(text)
    }

    // ---- Navigation ----
    lateinit var navService: NavigationService
    lateinit var mapWebView: WebView
    lateinit var btnNav: TextView
    lateinit var infoNavDestination: TextView
    /** Set once the map page has loaded (KeyNavWebViewClient kind 0); the map calls wait for it. */
    @JvmField var mapLoaded = false

    private fun startNavigationPieces() {
        navService = NavigationService(this)
        mapWebView = view(R.id.mapWebView)
        btnNav = view(R.id.btnNav)
        infoNavDestination = view(R.id.infoNavDestination)
        // JavaScript must be enabled for the evaluateJavascript calls the map page receives.
        mapWebView.settings.javaScriptEnabled = true
        mapWebView.webViewClient = KeyNavWebViewClient(this, 0)
        mapWebView.loadUrl("file:///android_asset/map.html")
        lifecycleScope.launch { navServiceCollector(this@MainActivity) }
        lifecycleScope.launch { navLocationCollector(this@MainActivity) }
        lifecycleScope.launch { navService.speaking.collectLatest(ClearRouteCoroutine(this@MainActivity, null)) }
    }

    /** The NAV dialog: a search box, the searching line and the places found, each starting a route. */
    fun showNavigationDialog() {
        val input = EditText(this).apply { hint = "Buscar destino"; setSingleLine() }
        val searchingLine = TextView(this).apply { text = "Buscando..."; visibility = View.GONE }
        val results = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(40, 20, 40, 0)
            addView(input)
            addView(searchingLine)
            addView(ScrollView(this@MainActivity).apply { addView(results) })
        }
        val dialog = AlertDialog.Builder(this).setTitle("🧭 Navegação").setView(layout).setNegativeButton("Fechar", null)
            .setNeutralButton("🔊 Voz", DialogActionListener(this, 4)).create()
        input.addTextChangedListener(SearchTextWatcher(kotlin.jvm.internal.Ref.ObjectRef<Runnable>(), results, this, Handler(Looper.getMainLooper())))
        val jobs = listOf(
            watch(navService.results, DeviceListUiUpdate(this, results, input, dialog, null)),
            lifecycleScope.launch { navService.searching.collectLatest(ViewVisibilityUpdate(this@MainActivity, searchingLine, null)) },
        )
        // The two collectors live only as long as the dialog. Without this they would keep filling
        // a detached result list.
        dialog.setOnDismissListener { jobs.forEach { it.cancel() } }
        dialog.show()
    }

    @Suppress("UNUSED_PARAMETER")
    fun updateNavDialogResults(results: List<PlaceResult>, container: LinearLayout, input: EditText, dialog: AlertDialog) {
        container.removeAllViews()
        for (place in results) {
            container.addView(TextView(this).apply {
                // A place without a subtitle takes a single line.
                text = if (place.subtitle.isEmpty()) place.title else "${place.title}\n${place.subtitle}"
                setPadding(0, 16, 0, 16)
                setOnClickListener(RouteStartClickListener(dialog, this@MainActivity, place))
            })
        }
    }

    /** The destination tile over the map, and the route drawn on the map, once a route is calculated. */
    fun updateTile() {
        // Nothing is shown until a route exists.
        val route = navService.routeInfo.value ?: return
        infoNavDestination.text = "🏁 ${route.destinationName} · ${route.totalDistanceKm.toInt()} km · ${route.totalDurationMin.toInt()} min"
        infoNavDestination.visibility = View.VISIBLE
        // Each coordinate pair becomes a two-element array, giving [[a, b], …], the text inserted
        // into the drawRoute call.
        val points = JSONArray(route.routeCoords.map { (it as Pair<*, *>).toList() })
        // Before the page has loaded, only the tile is updated and the route is not drawn.
        if (mapLoaded) mapWebView.evaluateJavascript("drawRoute($points)", null)
    }

    // ---- Media ----
    lateinit var mediaService: MediaSessionTracker
    lateinit var mediaPanel: View
    lateinit var btnMedia: TextView
    lateinit var btnPlayPause: TextView

    private fun startMediaPieces() {
        mediaPanel = view(R.id.mediaPanel)
        btnMedia = view(R.id.btnMedia)
        btnPlayPause = view(R.id.btnPlayPause)
        mediaService = MediaSessionTracker(this)
        mediaService.start()
        watch(mediaService.attachedFlow, MediaButtonUpdater(this, null))
        watch(mediaService.playingFlow, PlayPauseUpdater(this, null))
        lifecycleScope.launch { mediaAttachedCollector(this@MainActivity) }
    }

    override fun onDestroy() {
        // mediaService is set only inside startServices, so it is unset when the activity is
        // destroyed before the permissions are answered.
        if (::mediaService.isInitialized) mediaService.release()
        super.onDestroy()
    }

    // ---- USB Arduino ----
    lateinit var usbService: UsbArduinoService

    private fun startUsbPieces() {
        usbService = UsbArduinoService(this)
        lifecycleScope.launch { usbRpmWatcher(this@MainActivity) }
        watch(usbService.coolantTempFlow, UsbCoolantTextUpdater(this, null))
        lifecycleScope.launch { observeUsbVoltage() }
        lifecycleScope.launch { usbThrottleCollector(this@MainActivity) }
        lifecycleScope.launch { usbStatusCollector(this@MainActivity) }
    }

    // ---- Dashcam ----

    lateinit var dashcamContainer: View
    lateinit var dashcamPreviewView: androidx.camera.view.PreviewView
    lateinit var btnToggleDashcam: TextView
    lateinit var btnSaveDashcam: TextView
    lateinit var renderingOverlay: View
    lateinit var renderingProgressBar: ProgressBar
    lateinit var txtRenderingPercent: TextView
    lateinit var txtRenderingLabel: TextView
    /** The camera (and microphone) request of the DVR button; its answer goes to PermissionResultHandler kind 1. */
    lateinit var settingsLauncher: ActivityResultLauncher<Array<String>>

    /**
     * Run from onCreate, since a result launcher must be registered before the activity starts:
     * the DVR views, the camera request, and the DVR button and preview as the saved state left them.
     */
    private fun createDashcamPieces() {
        dashcamContainer = view(R.id.dashcamContainer)
        dashcamPreviewView = view(R.id.dashcamPreviewView)
        btnToggleDashcam = view(R.id.btnToggleDashcam)
        btnSaveDashcam = view(R.id.btnSaveDashcam)
        renderingOverlay = view(R.id.renderingOverlay)
        renderingProgressBar = view(R.id.renderingProgressBar)
        txtRenderingPercent = view(R.id.txtRenderingPercent)
        txtRenderingLabel = view(R.id.txtRenderingLabel)
        @Suppress("UNCHECKED_CAST")
        settingsLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultHandler(this, 1) as ActivityResultCallback<Map<String, Boolean>>)
        // DashcamConfig opens its prefs on demand, so a new instance reads the saved state.
        btnToggleDashcam.text = if (DashcamConfig(this).isEnabled()) "📷 DVR ON" else "📷 DVR OFF"
        // dashcamContainer must be bound above before this runs.
        applyDashcamPosition()
    }

    /** The render progress of a saved clip, as DashcamService broadcasts it, drives the overlay (DeviceEventReceiver's MainActivity kind). */
    private fun startDashcamPieces() {
        val receiver = DeviceEventReceiver(2, this)
        val broadcasts = LocalBroadcastManager.getInstance(this)
        broadcasts.registerReceiver(receiver, IntentFilter().apply {
            // Registers three actions: com.norvomex.DVR_RENDER_STARTED,
            // com.norvomex.DVR_RENDER_PROGRESS and com.norvomex.DVR_RENDER_COMPLETE.
            listOf("STARTED", "PROGRESS", "COMPLETE").forEach { addAction("com.norvomex.DVR_RENDER_$it") }
        })
        // Unregistered on destroy, so the broadcast manager stops holding the receiver and,
        // through it, the activity.
        lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
            override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) = broadcasts.unregisterReceiver(receiver)
        })
    }

    /**
     * The preview is shown while the DVR is on, in the corner the settings' "previewPosition" names
     * ("TOP_LEFT", "TOP_RIGHT", "BOTTOM_LEFT"; any other value, and none, is "BOTTOM_RIGHT"), and
     * hidden while it is off.
     */
    fun applyDashcamPosition() {
        // ensureLoaded is needed because prefs is read directly below, before isEnabled would open
        // it.
        val config = DashcamConfig(this).apply { ensureLoaded() }
        val params = dashcamContainer.layoutParams as FrameLayout.LayoutParams
        params.gravity = when (config.prefs.getString("previewPosition", null)) {
            "TOP_LEFT" -> android.view.Gravity.TOP or android.view.Gravity.START
            "TOP_RIGHT" -> android.view.Gravity.TOP or android.view.Gravity.END
            "BOTTOM_LEFT" -> android.view.Gravity.BOTTOM or android.view.Gravity.START
            else -> android.view.Gravity.BOTTOM or android.view.Gravity.END
        }
        // The params are set back on the view so the new gravity triggers a relayout.
        dashcamContainer.layoutParams = params
        dashcamContainer.visibility = if (config.isEnabled()) View.VISIBLE else View.GONE
    }

    // ---- Centre panel ----
    @JvmField var mapMode = ViewMode.MAP
    /** Set while the centre panel is expanded over the gauges (the expand button). */
    @JvmField var isRouteActive = false
    /** Set once the video page has finished loading. */
    @JvmField var youtubeLoaded = false
    lateinit var centerPanelContainer: View
    lateinit var gaugeSpeedContainer: View
    lateinit var gaugeRpmContainer: View
    lateinit var youtubeWebView: WebView
    lateinit var btnYoutubeFullscreen: TextView

    private fun startCenterPanelPieces() {
        centerPanelContainer = view(R.id.centerPanelContainer)
        gaugeSpeedContainer = view(R.id.gaugeSpeedContainer)
        gaugeRpmContainer = view(R.id.gaugeRpmContainer)
        btnYoutubeFullscreen = view(R.id.btnYoutubeFullscreen)
        youtubeWebView = view(R.id.youtubeWebView)
        youtubeWebView.settings.javaScriptEnabled = true
        youtubeWebView.settings.domStorageEnabled = true
        youtubeWebView.webViewClient = KeyNavWebViewClient(this, 1)
        youtubeWebView.webChromeClient = FullscreenWebChromeClient(this)
        // The page is driven by arrow keys (the client turns swipes into them): YouTube's TV interface.
        youtubeWebView.loadUrl("https://www.youtube.com/tv")
    }

    /** Shows the view of the centre panel's mode: the map, the HUD, the video with the media buttons, or nothing. */
    fun updateMapVisibility() {
        // Reads views created by the navigation, media and centre panel setup, so it must not run
        // before startServices finishes.
        fun show(v: View, on: Boolean) { v.visibility = if (on) View.VISIBLE else View.GONE }
        show(view(R.id.mapWebView), mapMode == ViewMode.MAP)
        show(view(R.id.hudPanel), mapMode == ViewMode.HUD)
        show(youtubeWebView, mapMode == ViewMode.MEDIA)
        // The media buttons stay hidden while the panel is expanded, even in media mode.
        show(mediaPanel, mapMode == ViewMode.MEDIA && !isRouteActive)
    }

    // ---- Buttons and dialogs ----

    /** Run at the end of onCreate: the saved background theme and the mini gauge slots' chooser. */
    private fun startDialogPieces() {
        applySavedTheme()
        // Choosers attach to the slot views buildMiniGauges created.
        attachSlotChoosers()
        wireButtons()
    }

    /** Each button of the main screen runs its MainClickListener action. */
    private fun wireButtons() {
        mapOf(
            R.id.txtFuelLevel to 0, R.id.btnLicense to 2, R.id.infoNavDestination to 3, R.id.btnNext to 4,
            R.id.btnMode to 5, R.id.btnToggleDashcam to 6, R.id.btnSaveDashcam to 7, R.id.btnYoutubeFullscreen to 8,
            R.id.btnTheme to 9, R.id.btnSettings to 10, R.id.txtGear to 11, R.id.btnFuel to 12, R.id.btnObd to 14,
            R.id.btnUsb to 15, R.id.btnMedia to 16, R.id.btnRecenter to 17, R.id.btnTrip to 18, R.id.btnNav to 19,
            R.id.btnPlayPause to 20, R.id.btnPrev to 21,
        ).forEach { (id, action) -> view<View>(id).setOnClickListener(MainClickListener(this, action)) }
    }

    private fun applySavedTheme() {
        val prefs = getSharedPreferences("NorvoMexTheme", MODE_PRIVATE)
        // Theming is applied only when a background colour was saved. Missing accents fall back to
        // #00E5FF and #1E88E5.
        val bg = prefs.getString("bgColor", null) ?: return
        val accent = prefs.getString("accentColor", "#00E5FF")!!
        val accent2 = prefs.getString("accent2", "#1E88E5")!!
        // Uses the theme dialog's listener with a one-item list, as if item 0 had been picked,
        // with no dialog.
        ActionDialogListener(arrayOf(Pair(prefs.getString("name", ""), Triple(bg, accent, accent2))), 1, this).onClick(null, 0)
    }

    /** A tap on a mini gauge slot opens the chooser for its side (true: left) and index. */
    private fun attachSlotChoosers() {
        for ((columnId, left) in listOf(R.id.miniGaugesLeft to true, R.id.miniGaugesRight to false)) {
            val column = view<LinearLayout>(columnId)
            // Each lambda captures its own slot value. This must run again after every rebuild,
            // because buildMiniGauges creates new views.
            for (slot in 0 until column.childCount) column.getChildAt(slot).setOnClickListener { showGaugeChooser(left, slot) }
        }
    }

    /** The types of one side as buildMiniGauges shows them. */
    @Suppress("UNCHECKED_CAST")
    private fun sideGauges(left: Boolean): List<MiniGaugeType> {
        val cfg = config!!
        val tablet = cfg.isTablet()
        // Must use the same keys and defaults as buildMiniGauges, or a slot index would refer to a
        // different gauge.
        return (if (left) cfg.loadGauges("gauges_left", if (tablet) DashboardConfig.GAUGES_PRIMARY else DashboardConfig.GAUGES_FOUR)
        else cfg.loadGauges("gauges_right", if (tablet) DashboardConfig.GAUGES_ENGINE else DashboardConfig.GAUGES_ENGINE_SHORT)) as List<MiniGaugeType>
    }

    /** Every gauge type for the slot; a filled slot also offers to be cleared, listed first. */
    fun showGaugeChooser(left: Boolean, slot: Int) {
        val types = ArrayList(MiniGaugeType.values().filter { it != MiniGaugeType.EMPTY })
        // The slot indexes the saved list. It matches the column because EMPTY slots also get a
        // view.
        val filled = sideGauges(left)[slot] != MiniGaugeType.EMPTY
        // With the remove entry first, every type's position shifts by one. filled is passed on so
        // a choice can be matched to this list.
        val names = (if (filled) listOf("✖ Remover medidor") else emptyList()) + types.map { "${it.label} ${it.unit}".trim() }
        AlertDialog.Builder(this, R.style.Theme_NorvoMex_Dialog)
            .setTitle("Medidor do slot ${slot + 1}")
            .setItems(names.toTypedArray(), GaugeTypeChoiceListener(filled, this, left, slot, types))
            .show()
    }

    /** Puts [type] in one slot, saves that side under the key buildMiniGauges reads, and rebuilds the mini gauges. */
    fun replaceGauge(type: MiniGaugeType, left: Boolean, slot: Int) {
        val gauges = sideGauges(left).toMutableList()
        gauges[slot] = type
        // Saved as ids joined by commas. apply updates the in-memory prefs at once and writes to
        // disk in the background.
        config!!.preferences.edit().putString(if (left) "gauges_left" else "gauges_right", gauges.joinToString(",") { it.id }).apply()
        // Cleared because fillSide only adds entries, so views from the old layout would otherwise
        // stay in the map.
        miniGauges.clear()
        buildMiniGauges()
        // The rebuilt slot views need their tap listeners again.
        attachSlotChoosers()
    }

    /**
     * Replays the intro after the settings are saved, unless it is switched off there: the blackout
     * (with the logo when the car brand changed), the sweep of both dials and the mini gauges, then
     * the medium fade.
     */
    fun playIntroAnimation(brandChanged: Boolean) {
        // On by default when the setting was never saved.
        if (!config!!.preferences.getBoolean("animation_enabled", true)) return
        blackoutOverlay.visibility = View.VISIBLE
        blackoutOverlay.alpha = 0f
        blackoutOverlay.animate().alpha(1f).setDuration(500).start()
        if (brandChanged) {
            ecuLogo.visibility = View.VISIBLE
            ecuLogo.alpha = 0f
            ecuLogo.animate().alpha(1f).setDuration(500).start()
        }
        GaugeView.startIntroAnimation(gaugeSpeed)
        GaugeView.startIntroAnimation(gaugeRpm)
        miniGauges.values.forEach { MiniGaugeView.animateToMax(it) }
        lifecycleScope.launch { blackoutFadeOutMedium(this@MainActivity) }
    }

    /** Trip reset: the OBD trip figures, the GPS trip when the GPS service runs, and the trail on the map. */
    fun zerarViagem() {
        // Each service is reset only if it exists, since startServices may not have run yet.
        if (::obdService.isInitialized) obdService.resetTrip()
        if (::gpsService.isInitialized) gpsService.reset()
        // The trail is left alone until the map page has loaded.
        if (mapLoaded) mapWebView.evaluateJavascript("clearTrail()", null)
        Toast.makeText(this, "Dados da viagem zerados.", Toast.LENGTH_SHORT).show()
    }
}
