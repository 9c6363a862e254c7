package presenter

import android.app.Activity
import android.content.Context
import app.dashboard.DashboardConfig
import app.obd.ObdBluetoothService

/**
 * The presenter's state under the name FuelSettingsListener and ActionDialogListener read it by.
 * The one class built is [dialogs.ObdDialogPresenter], which extends this, so each instance is both.
 */
abstract class ObdDialogPresenter(@JvmField val activity: Activity, @JvmField val service: ObdBluetoothService?) {
    @JvmField val context: Context = activity
    @JvmField val config = DashboardConfig(activity)
}
