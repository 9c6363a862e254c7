package com.norvomex.app.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.dashboard.DeviceInfo
import app.ui.updates.DeviceRevokeClickListener
import app.ui.updates.LicenseButtonClickListener
import app.ui.updates.LicenseCloseClickListener
import app.util.CoroutineDelays
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The launcher. It opens the main screen only when the licence code already accepts this device (a
 * validated key, or a trial with days left); else it shows the activation screen: key input,
 * activate, free trial, status line and the link to the key's devices. With mode=manage (the main
 * screen's licence button) it always shows that screen, with a close button.
 */
class LicenseActivity : ComponentActivity() {
    lateinit var rootLayout: LinearLayout
    lateinit var keyInput: EditText
    lateinit var statusText: TextView
    lateinit var manageLink: TextView
    private val busyViews = ArrayList<View>()

    val status: TextView
        get() = statusText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manage = intent.getStringExtra("mode") == "manage"
        // These checks run before any view is built. openMain finishes the activity, so returning
        // here skips the whole layout.
        if (!manage && CoroutineDelays.isLicensed(this)) return openMain(-1)
        if (!manage && CoroutineDelays.isTrialActive(this)) return openMain(CoroutineDelays.getTrialDaysLeft(this))
        rootLayout = page()
        rootLayout.addView(text("NorvoMex", 28f, Color.WHITE))
        rootLayout.addView(text("Ative sua licença para usar o painel.", 16f, GREY))
        keyInput = EditText(this).apply {
            hint = "Chave de licença"
            isSingleLine = true
            setTextColor(Color.WHITE)
            setHintTextColor(GREY)
            setText(CoroutineDelays.getSavedLicenseKey(this@LicenseActivity))
        }
        busyViews += keyInput
        rootLayout.addView(keyInput, LinearLayout.LayoutParams(-1, -2))
        busyViews += button("Ativar licença", LicenseButtonClickListener(this, 0))
        busyViews += button("Testar grátis", LicenseButtonClickListener(this, 1))
        // drop(1) skips keyInput, which was already added with its own layout params. button()
        // only creates the buttons, so they are added here.
        for (view in busyViews.drop(1)) rootLayout.addView(view)
        statusText = text("", 16f, GREY)
        rootLayout.addView(statusText)
        manageLink = text("Gerenciar dispositivos", 16f, LINK)
        manageLink.setOnClickListener(LicenseButtonClickListener(this, 2))
        manageLink.visibility = if (manage) View.VISIBLE else View.GONE
        // manageLink joins busyViews after the loop, so it is added to the layout once, below the
        // status line.
        busyViews += manageLink
        rootLayout.addView(manageLink)
        // The close button is not in busyViews, so it stays usable while a request runs.
        if (manage) rootLayout.addView(button("Fechar", LicenseCloseClickListener(this, true)))
        setContentView(rootLayout, LinearLayout.LayoutParams(-1, -1))
        showActivation(null)
    }

    /** Puts the activation screen back to its idle state, with [message] (or nothing) in the status line. */
    fun showActivation(message: String?) {
        setBusy(false)
        statusText.setTextColor(GREY)
        // A null message clears the status line.
        statusText.text = message ?: ""
    }

    /** Locks the inputs while a request runs. */
    fun setBusy(busy: Boolean) {
        for (view in busyViews) view.isEnabled = !busy
    }

    /** Opens the main screen ([daysLeft]: a trial's days left, -1 for a licence) and closes this one. */
    fun openMain(daysLeft: Int) {
        startActivity(Intent().setClassName(this, MAIN_ACTIVITY).putExtra("trial_days_left", daysLeft))
        finish()
    }

    /** Replaces the screen with the devices of [key], each with a button to forget it, and a way back. */
    fun showDevices(key: String) {
        val page = page()
        page.addView(text("Dispositivos da licença", 22f, Color.WHITE))
        val sub = text("", 16f, GREY)
        page.addView(sub)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        page.addView(list, LinearLayout.LayoutParams(-1, -2))
        page.addView(button("Voltar", LicenseCloseClickListener(this, false)))
        setContentView(page, LinearLayout.LayoutParams(-1, -1))
        loadDevices(key, list, sub)
    }

    /** Asks the licence server for the devices of [key], lists them in [list] and the outcome in [status]. */
    fun loadDevices(key: String, list: LinearLayout, status: TextView) {
        status.text = "Carregando…"
        list.removeAllViews()
        // Trimmed and upper-cased in the root locale, so stray spaces or letter case do not change
        // the request, and the device locale cannot change how letters map.
        val body = JSONObject().put("key", key.trim().uppercase(Locale.ROOT)).put("deviceId", CoroutineDelays.getDeviceId(this))
        lifecycleScope.launch {
            // Only the request runs on IO. The rest of the block runs on lifecycleScope's main
            // dispatcher, where views may be touched, and is cancelled when the activity is
            // destroyed.
            val res = withContext(Dispatchers.IO) { CoroutineDelays.postJson("/api/license/devices", body) }
            val devices = res?.optJSONArray("devices")
            status.text = when {
                res == null -> "Sem conexão. Tente de novo."
                // An absent or empty list shows the server's reason when it sends one.
                devices == null || devices.length() == 0 -> res.optString("reason", "Nenhum dispositivo ativo com esta chave.")
                else -> "${devices.length()} de ${res.optInt("max", devices.length())} dispositivos em uso"
            }
            // No rows are built when the request failed or the reply had no list.
            for (i in 0 until (devices?.length() ?: 0)) {
                val o = devices!!.getJSONObject(i)
                val dev = DeviceInfo(o.optString("id"), o.optString("name"), o.optString("lastSeen"), o.optBoolean("current"))
                val row = LinearLayout(this@LicenseActivity)
                val label = dev.name + (if (dev.current) " (este aparelho)" else "") + "\n" + dev.lastSeen
                row.addView(text(label, 16f, Color.WHITE), LinearLayout.LayoutParams(0, -2, 1f))
                val forget = text("Esquecer", 16f, LINK)
                forget.setOnClickListener(DeviceRevokeClickListener(forget, this@LicenseActivity, key, list, status, dev))
                row.addView(forget)
                list.addView(row)
            }
        }
    }

    private fun page() = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // 24 dp converted to pixels. Example: 72 px at density 3.
        val pad = (24 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setBackgroundColor(BACKGROUND)
    }

    private fun text(value: String, size: Float, color: Int) = TextView(this).apply {
        text = value
        textSize = size
        setTextColor(color)
        gravity = Gravity.CENTER
        setPadding(0, 8, 0, 8)
    }

    private fun button(label: String, listener: View.OnClickListener) = Button(this).apply {
        text = label
        setOnClickListener(listener)
    }

    companion object {
        /** Read by the listeners' compiled code; holds 0. */
        const val IDLE_STATE = 0
        const val MAIN_ACTIVITY = "com.norvomex.app.ui.MainActivity"
        private val BACKGROUND = Color.parseColor("#101018")
        private val GREY = Color.parseColor("#888899")
        private val LINK = Color.parseColor("#4FC3F7")
    }
}
