/*
 * Passes USB status values to UsbToastCoroutine; collectLatest cancels unfinished handling
 * whenever a newer value arrives.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun usbStatusCollector(activity: MainActivity) {
    activity.usbService.statusFlow.collectLatest(
        UsbToastCoroutine(activity)
    )
}
