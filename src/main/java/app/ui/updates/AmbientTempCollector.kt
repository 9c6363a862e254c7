/*
 * Writes each ambient temperature reading into the top bar's tempText, formatted through the
 * temp_fmt string resource.
 */
package app.ui.updates

import com.norvomex.app.R
import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

internal suspend fun ambientTempCollector(activity: MainActivity) {
        activity.obdService.ambientTempFlow.collectLatest { value ->
            activity.binding.topBar.tempText.text = activity.getString(R.string.temp_fmt, value)
        }
    }
