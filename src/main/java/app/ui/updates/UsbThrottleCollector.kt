/*
 * Collects the USB service's throttle flow with collectLatest, suspending until the flow ends.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun usbThrottleCollector(activity: MainActivity) {
        activity.usbService.throttleFlow.collectLatest { throttle ->
        }
    }
