/*
 * Writes each OBD battery voltage into the gauge overlay's voltageText, formatted by the
 * voltage_fmt string resource.
 */
package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun voltageTextCollector(activity: MainActivity) {
        activity.obdService.batteryVoltageFlow.collectLatest {
            activity.binding.gaugeOverlay.voltageText.text =
                activity.getString(R.string.voltage_fmt, it)
        }
    }
