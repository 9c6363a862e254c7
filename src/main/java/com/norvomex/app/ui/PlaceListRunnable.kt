package com.norvomex.app.ui

import android.app.AlertDialog
import android.widget.EditText
import android.widget.LinearLayout
import app.obd.PlaceResult

/** A list shown on the UI thread; kind 1 is the NAV dialog's found places (DeviceListUiUpdate posts it). */
class PlaceListRunnable(
    private val layout: LinearLayout,
    private val list: List<*>,
    private val input: EditText,
    private val activity: MainActivity,
    private val dialog: AlertDialog,
    private val kind: Int,
) : Runnable {
    /**
     * The element type is not checked at runtime here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any kind other than 1 does nothing.
        when (kind) {
            1 -> activity.updateNavDialogResults(list as List<PlaceResult>, layout, input, dialog)
        }
    }
}
