/*
 * Collects the latest attachedFlow values from the media service while the caller runs.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun mediaAttachedCollector(activity: MainActivity) {
        activity.mediaService.attachedFlow.collectLatest { attached ->
        }
    }
