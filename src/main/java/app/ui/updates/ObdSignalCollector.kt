package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

/**
 * Suspends for as long as the flow runs; each emission replaces the doors icon state with the
 * latest value.
 */
internal suspend fun obdSignalCollector(activity: MainActivity) {
        activity.obdService.spareFlag1Flow.collectLatest {
            activity.updateDoorsIcon(it)
        }
    }
