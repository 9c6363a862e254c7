/*
 * Builds one of two dialogs in code, and the presence of an ObdBluetoothService decides which.
 * Both use the same helpers, which stack a label and a control into a vertical column inside a
 * ScrollView. Initial values come from the service, from the DashboardConfig preferences and from
 * the DashcamConfig preferences. Saving is handed to listener objects that receive the controls,
 * the option arrays and the dialog. The positive and negative handlers are set on the real buttons
 * after show(), because AlertDialog buttons exist only from then on.
 */
package dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import app.dashboard.DashboardConfig
import app.obd.ObdBluetoothService
import app.ui.updates.ActionDialogListener
import app.ui.updates.DismissDialogListener
import app.ui.updates.FuelSettingsListener
import app.ui.updates.GaugeTypeSelectionListener
import app.ui.updates.SettingsSaveClickListener
import com.norvomex.app.R
import com.norvomex.app.dashcam.DashcamConfig
import com.norvomex.app.model.MiniGaugeType
import com.norvomex.app.model.PanelType
import com.norvomex.app.ui.MiniGaugeView

/**
 * With the OBD service: the OBD dialog (fuel level and tank capacity, "tank full", a preview of each
 * mini gauge type). Without: the settings dialog (panel order, car brand, intro animation, dashcam).
 * Both save through the listeners in app.ui.updates.
 */
class ObdDialogPresenter @JvmOverloads constructor(@JvmField val activity: Activity, @JvmField val service: ObdBluetoothService? = null) {
    @JvmField val context: Context = activity
    /**
     * DashboardConfig is created on construction; the settings dialog reads the panel order and
     * the shared preferences from it.
     */
    @JvmField val config = DashboardConfig(activity)

    fun show() {
        val obd = service
        if (obd != null) showObd(obd) else showSettings()
    }

    private fun showObd(obd: ObdBluetoothService) {
        val box = column()
        val level = obd.fuelLevelPct.value
        // A negative fuel level counts as unknown and leaves the field empty so the hint shows;
        // 75.6 is shown as 75 because toInt truncates.
        val fuelInput = input(box, "Nível de combustível (%)", if (level >= 0f) level.toInt().toString() else "", "Ex: 75")
        val capacityInput = input(box, "Capacidade do tanque (L)", obd.tankCapacityLiters.toString(), "Ex: 50")
        // EMPTY is left out of the preview choices, and the same list goes to the selection
        // listener so that spinner positions map back to types.
        val types = ArrayList(MiniGaugeType.values().filter { it != MiniGaugeType.EMPTY })
        val typeSpinner = spinner(box, "Prévia dos medidores", types.map { it.label }, 0)
        val preview = MiniGaugeView(activity)
        // The preview fills the width and is 120 dp tall, which is 240 px at density 2.0.
        box.addView(preview, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(120)))
        val description = TextView(activity)
        box.addView(description)
        // Positive and negative buttons are declared with null listeners so that their handlers
        // can be replaced after show().
        val dialog = AlertDialog.Builder(activity, R.style.Theme_NorvoMex_Dialog)
            .setTitle("⛽ Combustível e medidores")
            .setView(ScrollView(activity).apply { addView(box) })
            .setPositiveButton("Salvar", null)
            .setNegativeButton("Fechar", null)
            .create()
        // Added through setButton with a plain click listener, the neutral button keeps
        // AlertDialog's dismiss after click, unlike the two buttons whose handlers are replaced
        // after show().
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Tanque cheio", ActionDialogListener(this, 0, dialog))
        typeSpinner.onItemSelectedListener = GaugeTypeSelectionListener(types, preview, description, this)
        dialog.show()
        // Set after show, so an invalid entry leaves the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(FuelSettingsListener(fuelInput, capacityInput, this, dialog))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(DismissDialogListener(dialog, 0))
    }

    private fun showSettings() {
        val box = column()
        val prefs = config.preferences
        val layoutSpinner = spinner(box, "Ordem dos painéis",
            PANEL_ORDERS.map { order -> order.joinToString(" | ") { PANEL_NAMES[it.ordinal] } }, PANEL_ORDERS.indexOf(config.loadPanelOrder()))
        // An unknown stored brand gives index -1 and so shows Genérico, while currentBrand still
        // holds the stored id and is passed on to the save listener.
        val currentBrand = prefs.getString("car_brand", BRAND_IDS[0])!!
        val brandSpinner = spinner(box, "Marca do carro", BRAND_NAMES.toList(), BRAND_IDS.indexOf(currentBrand))
        val animationSwitch = switch(box, "Animação de abertura", prefs.getBoolean("animation_enabled", true))
        val dashcam = DashcamConfig(activity).apply { ensureLoaded() }
        val cam = dashcam.prefs
        val enabledSwitch = switch(box, "Dashcam ligada", cam.getBoolean("isEnabled", false))
        // The lens is stored as an index matching this list order: 0 for rear, 1 for front.
        val lensSpinner = spinner(box, "Câmera", listOf("Traseira", "Frontal"), cam.getInt("cameraLens", 0))
        val qualitySpinner = spinner(box, "Qualidade do vídeo", QUALITIES.toList(), QUALITIES.indexOf(cam.getString("quality", "HD")))
        // Positions are stored as the ids in PREVIEWS and shown with the PREVIEW_NAMES entry at
        // the same index.
        val previewSpinner = spinner(box, "Posição da prévia", PREVIEW_NAMES.toList(), PREVIEWS.indexOf(cam.getString("previewPosition", PREVIEWS[0])))
        // Buffer minutes are stored as the number itself; for example the default 5 selects index
        // 2, and a value not in BUFFERS falls back to 1 min.
        val bufferSpinner = spinner(box, "Histórico guardado", BUFFERS.map { "$it min" }, BUFFERS.indexOf(cam.getInt("bufferDuration", 5)))
        val audioSwitch = switch(box, "Gravar áudio", cam.getBoolean("enableAudio", false))
        val audioSpinner = spinner(box, "Qualidade do áudio", AUDIO_QUALITIES.toList(), AUDIO_QUALITIES.indexOf(cam.getString("audioQuality", "MEDIUM")))
        val dialog = AlertDialog.Builder(activity, R.style.Theme_NorvoMex_Dialog)
            .setTitle("⚙ Configurações")
            .setView(ScrollView(activity).apply { addView(box) })
            .setPositiveButton("Salvar", null)
            .setNegativeButton("Cancelar", null)
            .create()
        dialog.show()
        // Each option array is passed next to its spinner, and spinner positions index into those
        // arrays.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(SettingsSaveClickListener(this,
            PANEL_ORDERS, layoutSpinner, BRAND_IDS, brandSpinner, currentBrand, animationSwitch, dashcam, enabledSwitch,
            lensSpinner, QUALITIES, qualitySpinner, PREVIEWS, previewSpinner, BUFFERS, bufferSpinner, audioSwitch,
            AUDIO_QUALITIES, audioSpinner, dialog))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(DismissDialogListener(dialog, 1))
    }

    /**
     * Converts dp to whole pixels with the screen density, truncating; for example 12 dp at
     * density 1.5 is 18 px.
     */
    private fun dp(v: Int) = (v * activity.resources.displayMetrics.density).toInt()

    private fun column() = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(dp(24), dp(12), dp(24), 0)
    }

    /**
     * Adds a title above the next control, with 8 dp of padding on top.
     */
    private fun label(box: LinearLayout, text: String) = box.addView(TextView(activity).apply {
        this.text = text
        setPadding(0, dp(8), 0, 0)
    })

    private fun input(box: LinearLayout, title: String, value: String, hint: String): EditText {
        label(box, title)
        return EditText(activity).apply {
            // A numeric keyboard that allows a decimal point; no signed flag is set, so it offers
            // no minus sign.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            setText(value)
            this.hint = hint
            box.addView(this)
        }
    }

    private fun spinner(box: LinearLayout, title: String, items: List<String>, selected: Int): Spinner {
        label(box, title)
        return Spinner(activity).apply {
            adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, items)
            // A negative index, which indexOf returns when the stored value is not in the list, is
            // clamped to the first item.
            setSelection(selected.coerceAtLeast(0))
            box.addView(this)
        }
    }

    private fun switch(box: LinearLayout, title: String, checked: Boolean) = Switch(activity).apply {
        text = title
        isChecked = checked
        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        box.addView(this)
    }

    companion object {
        /** Every order of the three big panels; MainActivity.applyPanelOrder reads the saved one. */
        private val PANEL_ORDERS: Array<List<PanelType>> = PanelType.values().let { p ->
            arrayOf(listOf(p[0], p[1], p[2]), listOf(p[0], p[2], p[1]), listOf(p[1], p[0], p[2]),
                listOf(p[1], p[2], p[0]), listOf(p[2], p[0], p[1]), listOf(p[2], p[1], p[0]))
        }
        /**
         * Indexed by PanelType ordinal, so this order must follow the order in which the enum
         * declares its values.
         */
        private val PANEL_NAMES = arrayOf("Velocímetro", "Centro", "RPM")
        /**
         * BRAND_IDS and BRAND_NAMES are parallel arrays: a stored id and its displayed name share
         * an index.
         */
        private val BRAND_IDS = arrayOf("generic", "vw", "fiat", "chevrolet", "ford", "renault", "toyota", "honda", "hyundai")
        private val BRAND_NAMES = arrayOf("Genérico", "Volkswagen", "Fiat", "Chevrolet", "Ford", "Renault", "Toyota", "Honda", "Hyundai")
        private val QUALITIES = arrayOf("SD", "HD", "FHD")
        private val PREVIEWS = arrayOf("TOP_RIGHT", "TOP_LEFT", "BOTTOM_RIGHT", "BOTTOM_LEFT")
        private val PREVIEW_NAMES = arrayOf("Superior direita", "Superior esquerda", "Inferior direita", "Inferior esquerda")
        private val BUFFERS = arrayOf(1, 3, 5, 10)
        private val AUDIO_QUALITIES = arrayOf("LOW", "MEDIUM", "HIGH")
    }
}
