/*
 * Collects navService.results and refills the dialog's result list on each emission; the call
 * suspends until the flow completes or the coroutine is cancelled.
 */
package app.ui.updates

import android.app.AlertDialog
import android.widget.EditText
import android.widget.LinearLayout
import com.norvomex.app.ui.MainActivity

suspend fun navDialogJob(
    activity: MainActivity,
    resultsContainer: LinearLayout,
    searchInput: EditText,
    dialog: AlertDialog,
) {
    activity.navService.results.collect { results ->
        activity.updateNavDialogResults(results, resultsContainer, searchInput, dialog)
    }
}
