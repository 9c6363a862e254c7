/*
 * Writes each coolant temperature into the gauge overlay's coolantText, formatted with the
 * coolant_fmt string resource.
 */
package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun coolantTextCollector(activity: MainActivity) {
        activity.obdService.coolantTempFlow.collectLatest { value ->
            activity.binding.gaugeOverlay.coolantText.text =
                activity.getString(R.string.coolant_fmt, value)
        }
    }
