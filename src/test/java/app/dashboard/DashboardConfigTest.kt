/*
 * Checks how DashboardConfig parses stored values against Robolectric SharedPreferences.
 * Comma-separated names are written straight into its preferences file and read back as gauge
 * lists and as panel orders.
 */
package app.dashboard

import android.content.Context
import com.norvomex.app.model.MiniGaugeType
import com.norvomex.app.model.PanelType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DashboardConfigTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val config = DashboardConfig(context)
    /**
     * Writes to the DashboardConfig preferences file without going through its save methods;
     * commit makes the write finish before the next read.
     */
    private fun save(key: String, value: String) =
        context.getSharedPreferences("DashboardConfig", 0).edit().putString(key, value).commit()

    @Test
    fun gaugesKeepKnownIdsAndFallBackWhenNoneIsKnown() {
        save("left", "COOLANT,nope,AFR")
        // Unknown names are dropped and known ones keep their stored order.
        assertEquals(listOf(MiniGaugeType.COOLANT, MiniGaugeType.AFR), config.loadGauges("left", DashboardConfig.GAUGES_FOUR))
        save("left", "nope,also")
        // When no known name is left, or the key is absent, the default list passed in comes back.
        assertEquals(DashboardConfig.GAUGES_FOUR, config.loadGauges("left", DashboardConfig.GAUGES_FOUR))
        assertEquals(DashboardConfig.GAUGES_ENGINE, config.loadGauges("missing", DashboardConfig.GAUGES_ENGINE))
    }

    @Test
    fun panelOrderNeedsExactlyThreeKnownPanels() {
        assertEquals(DashboardConfig.DEFAULT_PANELS, config.loadPanelOrder())
        save("panel_order", "RPM,CENTER_MAP,SPEEDOMETER")
        assertEquals(listOf(PanelType.RPM, PanelType.CENTER_MAP, PanelType.SPEEDOMETER), config.loadPanelOrder())
        save("panel_order", "RPM,SPEEDOMETER")
        // Two panels are not enough, so the default order is returned.
        assertEquals(DashboardConfig.DEFAULT_PANELS, config.loadPanelOrder())
    }
}
