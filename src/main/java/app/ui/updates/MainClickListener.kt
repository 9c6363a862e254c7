/*
 * Turns one integer action code into the behavior of a single tap on the main screen, so one
 * listener type can serve many buttons. Each instance holds the MainActivity it drives and a fixed
 * actionId, and onClick dispatches on that id. Depending on the id it opens dialogs, starts or
 * stops the dashcam service, sends map script calls, drives media playback or rearranges the
 * layout. State is shared through fields on the activity and through the DashcamPrefs and theme
 * SharedPreferences files, so later taps read what earlier ones wrote. Any id without its own
 * branch, including negative ones, falls through to skipping to the previous media track.
 */
package app.ui.updates

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvomex.app.R
import com.norvomex.app.model.ObdConnectionState
import com.norvomex.app.model.ObdDevice
import com.norvomex.app.service.DashcamService
import com.norvomex.app.ui.LicenseActivity
import com.norvomex.app.ui.MainActivity
import com.norvomex.app.dashcam.DashcamPreviewHolder
import dialogs.ObdDialogPresenter
import app.obd.ObdBluetoothService
import sorting.DeviceComparator

/**
 * actionId is fixed at construction, so an instance always runs the same branch; codes 0, 1 and 12
 * run identical code.
 */
class MainClickListener(val activity: MainActivity, val actionId: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Declared without a value so that branches 0, 1 and 12 can each assign it once; branch 14
        // declares its own local of the same name instead.
        val obdService: ObdBluetoothService
        when (actionId) {
            0 -> {
                obdService = activity.obdService
                ObdDialogPresenter(activity, obdService).show()
            }

            1 -> {
                obdService = activity.obdService
                ObdDialogPresenter(activity, obdService).show()
            }

            2 -> {
                // Opens the license screen with the extra mode set to "manage".
                activity.startActivity(Intent(activity, LicenseActivity::class.java).putExtra("mode", "manage"))
            }

            3 -> {
                // The map script runs only once mapLoaded is set, so taps before the page has
                // loaded are silently ignored.
                if (activity.mapLoaded) activity.mapWebView.evaluateJavascript("recenter()", null)
            }

            4 -> {
                activity.mediaService.run {
                    // If no media controller is attached, the null-aware calls make this tap do
                    // nothing.
                    controller?.transportControls?.skipToNext()
                }
            }

            5 -> {
                // Cycles through four modes in a fixed order: from HUD one tap gives MEDIA, and
                // from EMPTY it wraps back to MAP.
                activity.mapMode =
                    when (activity.mapMode) {
                        ViewMode.MAP -> ViewMode.HUD
                        ViewMode.HUD -> ViewMode.MEDIA
                        ViewMode.MEDIA -> ViewMode.EMPTY
                        ViewMode.EMPTY -> ViewMode.MAP
                    }
                // Called after the assignment so that it sees the new mode.
                activity.updateMapVisibility()
            }

            6 -> {
                // Without camera permission the tap only requests camera and audio access and
                // returns, so the stored flag and the service are left untouched.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, "Permissão de câmera é necessária para o DVR", Toast.LENGTH_SHORT).show()
                    activity.settingsLauncher.launch(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))
                    return
                }
                val prefs = activity.getSharedPreferences("DashcamPrefs", Context.MODE_PRIVATE)
                // isEnabled holds the state from before this tap, and the branches below act on
                // that old value. For example, if the stored value is false, true is saved and the
                // start branch runs.
                val isEnabled = prefs.getBoolean("isEnabled", false)
                // apply writes to disk asynchronously, but the in-memory preferences hold the new
                // value at once, so a save-clip tap that follows reads it.
                prefs.edit().putBoolean("isEnabled", !isEnabled).apply()

                val serviceIntent = Intent(activity, DashcamService::class.java)

                if (!isEnabled) {
                    // Turning ON
                    DashcamPreviewHolder.surfaceProvider = activity.dashcamPreviewView.surfaceProvider
                    activity.btnToggleDashcam.setText("📷 DVR ON")
                    serviceIntent.action = "ACTION_START_DASHCAM"
                    // Starting uses a foreground-service start, which obliges the service to enter
                    // the foreground shortly afterwards; stopping sends a plain startService with
                    // the stop action.
                    activity.startForegroundService(serviceIntent)
                    Toast.makeText(activity, "Dashcam Iniciada", Toast.LENGTH_SHORT).show()
                } else {
                    // Turning OFF
                    DashcamPreviewHolder.surfaceProvider = null
                    activity.btnToggleDashcam.setText("📷 DVR OFF")
                    serviceIntent.action = "ACTION_STOP_DASHCAM"
                    activity.startService(serviceIntent)
                    Toast.makeText(activity, "Dashcam Parada", Toast.LENGTH_SHORT).show()
                }
                // Runs after either branch, so the placement of the dashcam view follows the new
                // state.
                activity.applyDashcamPosition()
            }

            7 -> {
                val prefs = activity.getSharedPreferences("DashcamPrefs", Context.MODE_PRIVATE)
                // Reads the flag toggled by action 6; the save-clip intent is sent only while that
                // flag is true.
                if (prefs.getBoolean("isEnabled", false)) {
                    val serviceIntent = Intent(activity, DashcamService::class.java)
                    serviceIntent.action = "ACTION_SAVE_CLIP"
                    activity.startService(serviceIntent)
                    Toast.makeText(activity, "Processando DVR... Guardando histórico.", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "Ligue a Dashcam primeiro!", Toast.LENGTH_SHORT).show()
                }
            }

            8 -> {
                // Flips route mode, and every visibility and size change below derives from the
                // new value, so two taps restore the earlier layout.
                activity.isRouteActive = !activity.isRouteActive
                val gaugeVisibility = if (activity.isRouteActive) View.GONE else View.VISIBLE
                activity.gaugeSpeedContainer.visibility = gaugeVisibility
                activity.gaugeRpmContainer.visibility = gaugeVisibility
                activity.infoBar.visibility = gaugeVisibility
                activity.bottomControlsBar.visibility = gaugeVisibility
                // The media panel shows only when route mode is off and the map mode is MEDIA,
                // which matches the panel choice made by action 5.
                activity.mediaPanel.visibility = if (activity.isRouteActive || activity.mapMode != ViewMode.MEDIA) View.GONE else View.VISIBLE

                // The casts require the center panel to sit in a LinearLayout and the web view in
                // a FrameLayout; any other parent type throws ClassCastException.
                val centerParams = activity.centerPanelContainer.layoutParams as LinearLayout.LayoutParams
                // A weight of 10 instead of 4 widens the center panel relative to its siblings
                // while route mode is on.
                centerParams.weight = if (activity.isRouteActive) 10f else 4f
                // Assigning the params back makes the view lay itself out again with the new
                // weight.
                activity.centerPanelContainer.layoutParams = centerParams

                val webParams = activity.youtubeWebView.layoutParams as FrameLayout.LayoutParams
                if (activity.isRouteActive) {
                    webParams.topMargin = 0
                    webParams.bottomMargin = 0
                    activity.btnYoutubeFullscreen.setText("✖")
                } else {
                    // Margins are given in dp and converted to pixels; at density 2.0 the top
                    // margin is 150 px and the bottom 130 px, with fractions truncated by toInt.
                    webParams.topMargin = (75 * activity.resources.displayMetrics.density).toInt()
                    webParams.bottomMargin = (65 * activity.resources.displayMetrics.density).toInt()
                    activity.btnYoutubeFullscreen.setText("⛶")
                }
                activity.youtubeWebView.layoutParams = webParams
            }

            9 -> {
                // Each entry pairs a display name with three color strings, stored as background,
                // accent and second accent.
                val themes = arrayOf(
                    Pair("Dark Blue", Triple("#0A0A1E", "#00E5FF", "#1E88E5")),
                    Pair("Black", Triple("#000000", "#00E5FF", "#0091EA")),
                    Pair("Dark Purple", Triple("#1A0A2E", "#B388FF", "#7C4DFF")),
                    Pair("Dark Red", Triple("#2E0A0A", "#FF5252", "#FF1744")),
                    Pair("Dark Green", Triple("#0A2E0A", "#00E676", "#00C853")),
                    Pair("Dark Cyan", Triple("#0A1E2E", "#00E5FF", "#00B8D4")),
                )
                val names = themes.map { it.first }.toTypedArray()

                AlertDialog.Builder(activity)
                    .setTitle("Select Background Color")
                    .setItems(names) { dialog, which ->
                        val selected = themes[which]
                        val prefs = activity.getSharedPreferences("NorvoMexTheme", Context.MODE_PRIVATE)

                        // Only the preferences are written; nothing in this branch reapplies the
                        // colors to the current screen.
                        prefs.edit()
                            .putString("name", selected.first)
                            .putString("bgColor", selected.second.first)
                            .putString("accentColor", selected.second.second)
                            .putString("accent2", selected.second.third)
                            .apply()
                    }
                    .show()
            }

            // Unlike actions 0, 1 and 12, the presenter is built here without the OBD service.
            10 -> ObdDialogPresenter(activity).show()
            11 -> {
                val layout = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    // These padding values are raw pixels, not dp.
                    setPadding(60, 40, 60, 20)
                }
                val tvStart = TextView(activity).apply {
                    text = "RPM Início do Torque"
                    setTextColor(android.graphics.Color.parseColor("#00E5FF"))
                    textSize = 14f
                }
                val etStart = EditText(activity).apply {
                    // Number input without the signed flag accepts digits only, so a negative
                    // value cannot be typed, though the field can still be left empty.
                    inputType = android.text.InputType.TYPE_CLASS_NUMBER
                    // The fields start with the activity's current torque RPM values, so saving
                    // unchanged input keeps them.
                    setText(activity.shiftTorqueStart.toString())
                    setTextColor(android.graphics.Color.WHITE)
                    hint = "Ex: 2000"
                }

                val tvCut = TextView(activity).apply {
                    text = "RPM Corte do Torque"
                    setTextColor(android.graphics.Color.parseColor("#FF6D00"))
                    textSize = 14f
                }
                val etCut = EditText(activity).apply {
                    inputType = android.text.InputType.TYPE_CLASS_NUMBER
                    setText(activity.shiftTorqueCut.toString())
                    setTextColor(android.graphics.Color.WHITE)
                    hint = "Ex: 4500"
                }

                layout.addView(tvStart)
                layout.addView(etStart)
                layout.addView(tvCut)
                layout.addView(etCut)

                // Saving is handed to ShiftTorqueDialogListener, which receives both fields and
                // the activity; Cancel only closes the dialog.
                AlertDialog.Builder(activity)
                    .setTitle("⚙ Configurar Shift Indicator")
                    .setView(layout)
                    .setPositiveButton("Salvar", ShiftTorqueDialogListener(etStart, etCut, activity))
                    .setNegativeButton("Cancelar", null)
                    .show()
            }

            12 -> {
                obdService = activity.obdService
                ObdDialogPresenter(activity, obdService).show()
            }

            13 -> {
                // The GPS trip is reset first; the map trail is cleared only if the map page has
                // loaded, otherwise only the service state changes.
                activity.gpsService.reset()
                if (activity.mapLoaded) activity.mapWebView.evaluateJavascript("clearTrail()", null)
                Toast.makeText(activity, "Trip resetado", Toast.LENGTH_SHORT).show()
            }

            14 -> {
                val dialogView = activity.layoutInflater.inflate(R.layout.dialog_obd_devices, null)
                // The dialog is created before the list is filled, so its reference can be passed
                // to the row and button handlers.
                val dialog = AlertDialog.Builder(activity, R.style.Theme_NorvoMex_Dialog)
                    .setView(dialogView)
                    .create()

                // Each !! requires the view to exist in the dialog layout; a missing id throws
                // NullPointerException here.
                val deviceList = dialogView.findViewById<RecyclerView>(R.id.deviceList)!!
                val noDevicesText = dialogView.findViewById<TextView>(R.id.noDevicesText)!!
                val btnDisconnect = dialogView.findViewById<TextView>(R.id.btnDisconnect)!!
                val btnCancel = dialogView.findViewById<TextView>(R.id.btnCancel)!!
                val btnDTCs = dialogView.findViewById<TextView>(R.id.btnDTCs)!!

                val obdService = activity.obdService
                // "bluetooth" is the Bluetooth system service name; a missing manager or adapter
                // yields null and, through the elvis below, an empty list.
                val bluetoothAdapter = (obdService.context.getSystemService("bluetooth") as? android.bluetooth.BluetoothManager)?.adapter

                val devices =
                    try {
                        // Reading bonded devices can throw SecurityException when the Bluetooth
                        // permission is not granted; that case is logged and treated as having no
                        // devices.
                        bluetoothAdapter?.bondedDevices
                            ?.filter {
                                // Only LE-only devices are left out: an adapter may also report
                                // dual mode, or an unknown type until it is seen again.
                                it.type != android.bluetooth.BluetoothDevice.DEVICE_TYPE_LE
                            }?.map { ObdDevice(it.name ?: "Unknown", it.address, true) }
                            ?.sortedWith(DeviceComparator(2)) ?: emptyList()
                    } catch (e: SecurityException) {
                        Log.e("ObdBluetoothService", "Bluetooth permission denied", e)
                        emptyList()
                    }

                // With no devices, the empty-state text replaces the list and no adapter is set.
                if (devices.isEmpty()) {
                    noDevicesText.visibility = View.VISIBLE
                    deviceList.visibility = View.GONE
                } else {
                    noDevicesText.visibility = View.GONE
                    deviceList.visibility = View.VISIBLE
                    deviceList.layoutManager = LinearLayoutManager(activity)
                    // Each row reports its selection through DeviceSelectionHandler, which also
                    // receives the dialog.
                    deviceList.adapter = ObdDeviceAdapter(devices, DeviceSelectionHandler(activity, 0, dialog))
                }

                // Show disconnect and DTC buttons if already connected
                if (obdService.connectionStateFlow.value == ObdConnectionState.CONNECTED) {
                    // The connection state is read once, when the dialog opens; unless it is
                    // CONNECTED, both extra buttons keep the visibility set in the layout.
                    btnDisconnect.visibility = View.VISIBLE
                    btnDisconnect.setOnClickListener(DtcDialogClickListener(activity, dialog))

                    btnDTCs.visibility = View.VISIBLE
                    // The disconnect and DTC buttons build DtcDialogClickListener with the
                    // arguments in opposite order, which selects different constructors.
                    btnDTCs.setOnClickListener(DtcDialogClickListener(dialog, activity))
                }

                btnCancel.setOnClickListener { dialog.dismiss() }
                dialog.show()
            }

            15 -> {
                val usb = activity.usbService
                // The current connected value decides the action: a connected device is
                // disconnected with a toast, otherwise findDevice is called with no toast here.
                if (usb.connectedFlow.value) {
                    usb.disconnect()
                    Toast.makeText(activity, "USB desconectado", Toast.LENGTH_SHORT).show()
                } else {
                    usb.findDevice()
                }
            }

            16 -> {
                // The panel's own visibility serves as the toggle state, and the button color
                // marks whether it is open or closed.
                if (activity.mediaPanel.visibility == View.VISIBLE) {
                    activity.mediaPanel.visibility = View.GONE
                    activity.btnMedia.setTextColor(android.graphics.Color.parseColor("#888899"))
                } else {
                    activity.mediaPanel.visibility = View.VISIBLE
                    activity.btnMedia.setTextColor(android.graphics.Color.parseColor("#00E5FF"))
                    // Request notification listener permission
                    val flat = Settings.Secure.getString(
                        activity.contentResolver,
                        "enabled_notification_listeners",
                    )
                    // The secure setting lists enabled notification listeners as one string; null
                    // means none are enabled, and a substring match on the package name decides
                    // whether to prompt.
                    if (flat == null || !flat.contains(activity.packageName)) {
                        Toast.makeText(
                            activity,
                            "Ative 'NorvoMex' em Acesso a notificações nas Configurações",
                            Toast.LENGTH_LONG,
                        ).show()
                        try {
                            // Any exception from opening the settings screen, such as no activity
                            // handling the intent, is ignored, since the toast has already been
                            // shown.
                            activity.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
                        } catch (_: Exception) {
                        }
                    }
                }
            }

            17 -> {
                if (activity.mapLoaded) {
                    // Calls recenterMap(), a different script function from the recenter() used by
                    // action 3; nothing happens before the map has loaded.
                    activity.mapWebView.evaluateJavascript("recenterMap()", null)
                    Toast.makeText(activity, "Ajustando o mapa...", Toast.LENGTH_SHORT).show()
                }
            }

            18 -> {
                // Trip data is cleared through zerarViagem only after the user confirms.
                AlertDialog.Builder(activity)
                    .setTitle("Zerar Viagem")
                    .setMessage("Deseja realmente zerar todos os dados de viagem (Máxima, Média, Distância, Tempo)?")
                    .setPositiveButton("Zerar") { _, _ ->
                        activity.zerarViagem()
                    }
                    .setNegativeButton("Cancelar", null)
                    .show()
            }

            19 -> {
                // The speaking state is used as the test for active navigation; when it is false,
                // the destination dialog opens directly.
                if (activity.navService.speaking.value) {
                    AlertDialog.Builder(activity)
                        .setTitle("Navegação ativa")
                        .setMessage("Deseja parar a navegação atual?")
                        .setPositiveButton("Parar") { _, _ ->
                            activity.navService.stopNavigation()
                            // Stopping navigation also clears mapLoaded and switches to the
                            // EMPTY map mode, which disables the map script calls that check
                            // mapLoaded.
                            activity.mapLoaded = false
                            activity.mapMode = ViewMode.EMPTY
                            activity.updateMapVisibility()
                            activity.infoNavDestination.visibility = View.GONE
                            Toast.makeText(activity, "Navegação encerrada", Toast.LENGTH_SHORT).show()
                        }
                        .setNeutralButton("Novo destino") { _, _ -> activity.showNavigationDialog() }
                        .setNegativeButton("Cancelar", null)
                        .show()
                } else {
                    activity.showNavigationDialog()
                }
            }

            20 -> activity.mediaService.run {
                // playingState decides the direction: a playing track is paused, otherwise play is
                // sent; with no controller nothing happens.
                if (playingState.value) controller?.transportControls?.pause() else controller?.transportControls?.play()
            }

            else -> activity.mediaService.run { controller?.transportControls?.skipToPrevious() }
        }
    }
}
