/*
 * Drives the top bar's mixture indicator from the OBD service's fuel mix status. Each status code
 * picks a label; FUEL_MIX_INVALID and any unknown code hide the indicator, while the four known
 * states show their label and set the dot, border and text colour together: amber for rich and
 * open loop, green for stable and lean.
 */
package app.ui.updates

import android.view.View

import com.norvomex.app.R
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun mixtureIndicatorCollector(activity: MainActivity) {
        activity.obdService.fuelMixStatusFlow.collectLatest { status ->
            val text = when (status) {
                app.obd.ObdBluetoothService.FUEL_MIX_INVALID -> null
                app.obd.ObdBluetoothService.FUEL_MIX_RICH -> activity.getString(R.string.mixture_rich)
                app.obd.ObdBluetoothService.FUEL_MIX_STABLE -> activity.getString(R.string.mixture_stable)
                app.obd.ObdBluetoothService.FUEL_MIX_LEAN -> activity.getString(R.string.mixture_lean)
                app.obd.ObdBluetoothService.FUEL_MIX_OPEN_LOOP -> activity.getString(R.string.mixture_open_loop)
                else -> null
            }
            val indicatorBinding = activity.binding.topBar.mixtureLight
            if (text == null) {
                indicatorBinding.root.visibility = View.GONE
                // Ends handling of this value only; collection continues, and the hidden indicator
                // keeps its last colours until a known status shows it again.
                return@collectLatest
            }
            indicatorBinding.text.text = text
            indicatorBinding.root.visibility = View.VISIBLE

            // No else is needed: only the four codes that produced a label reach this point.
            when (status) {
                // Example: FUEL_MIX_RICH shows the mixture_rich label with the amber dot, amber
                // border and COLOR_AMBER text.
                app.obd.ObdBluetoothService.FUEL_MIX_RICH -> {
                    indicatorBinding.dot.setBackgroundResource(R.drawable.dot_amber)
                    indicatorBinding.root.setBackgroundResource(R.drawable.indicator_border_amber)
                    indicatorBinding.text.setTextColor(COLOR_AMBER)
                }
                app.obd.ObdBluetoothService.FUEL_MIX_STABLE -> {
                    indicatorBinding.dot.setBackgroundResource(R.drawable.dot_green)
                    indicatorBinding.root.setBackgroundResource(R.drawable.indicator_border_green)
                    indicatorBinding.text.setTextColor(COLOR_GREEN)
                }
                app.obd.ObdBluetoothService.FUEL_MIX_LEAN -> {
                    indicatorBinding.dot.setBackgroundResource(R.drawable.dot_green)
                    indicatorBinding.root.setBackgroundResource(R.drawable.indicator_border_green)
                    indicatorBinding.text.setTextColor(COLOR_GREEN)
                }
                app.obd.ObdBluetoothService.FUEL_MIX_OPEN_LOOP -> {
                    indicatorBinding.dot.setBackgroundResource(R.drawable.dot_amber)
                    indicatorBinding.root.setBackgroundResource(R.drawable.indicator_border_amber)
                    indicatorBinding.text.setTextColor(COLOR_AMBER)
                }
            }
        }
    }
