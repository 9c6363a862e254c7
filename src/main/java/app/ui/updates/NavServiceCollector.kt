/*
 * Calls updateTile whenever the nav service reports speaking while no route is active; other
 * values do nothing.
 */
package app.ui.updates

import com.norvomex.app.ui.MainActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun navServiceCollector(activity: MainActivity) {
    activity.navService.speaking.collectLatest { speaking ->
        if (!activity.isRouteActive && speaking) {
            activity.updateTile()
        }
    }
}
