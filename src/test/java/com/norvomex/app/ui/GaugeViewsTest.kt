/*
 * Checks two gauge views directly. GaugeView's needle animation is settled by idling the main
 * looper, and MiniGaugeView picks its arc colour from warning and danger thresholds taken from
 * each MiniGaugeType.
 */
package com.norvomex.app.ui

import android.os.Looper
import com.norvomex.app.model.MiniGaugeType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GaugeViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun needleClampsToMaxAndIntroSweepsBackToZero() {
        val gauge = GaugeView(context).apply { maxValue = 8000f }
        GaugeView.animateNeedleTo(gauge, 9000f)
        // 9000 is clamped to the 8000 maximum before animating, so the target is 8000.
        assertEquals(8000f, gauge.targetValue)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(8000f, gauge.displayValue)
        GaugeView.startIntroAnimation(gauge)
        shadowOf(Looper.getMainLooper()).idle()
        // Once the intro has run to its end, both the shown value and the target are back at zero.
        assertEquals(0f, gauge.displayValue)
        assertEquals(0f, gauge.targetValue)
    }

    private fun colours(type: MiniGaugeType, vararg values: Float): List<Int> {
        val gauge = MiniGaugeView(context).apply {
            warningValue = type.warningValue; dangerValue = type.dangerValue
            arcNormalColor = type.normalColor; arcWarningColor = type.warningColor; arcDangerColor = type.dangerColor
        }
        // Configures a fresh view with the type's thresholds and colours, then maps each value to
        // its arc colour.
        return values.map { gauge.arcColorFor(it) }
    }

    @Test
    fun downwardTypesWarnBelowTheirThresholds() {
        val t = MiniGaugeType.KNOCK
        // For KNOCK and CONS_INST lower values are worse, while VSS warns and alerts as its values
        // rise.
        assertEquals(listOf(t.normalColor, t.warningColor, t.dangerColor), colours(t, 0f, -4f, -8f))
        val c = MiniGaugeType.CONS_INST
        assertEquals(listOf(c.normalColor, c.warningColor, c.dangerColor), colours(c, 12f, 4f, 2f))
        val v = MiniGaugeType.VSS
        assertEquals(listOf(v.normalColor, v.warningColor, v.dangerColor), colours(v, 60f, 130f, 170f))
    }
}
