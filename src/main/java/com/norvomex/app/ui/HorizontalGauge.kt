package com.norvomex.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.Locale

/**
 * Horizontal bar filled from minValue to the value, with the label on the left and the value on
 * the right above it.
 */
class HorizontalGauge @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var minValue = 0f
    var maxValue = 100f
    var label = ""
    var barColor = Color.parseColor("#00E5FF")
    private var current = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setValue(value: Float) {
        current = value
        invalidate()
    }

    fun setValue(value: Double) = setValue(value.toFloat())

    /** The value shown on the home layout's gauge; setting it shows it at once. */
    var showcaseValue: Float
        get() = current
        set(value) = setValue(value)

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val barTop = h * 0.6f
        paint.color = Color.parseColor("#22334A")
        canvas.drawRect(0f, barTop, w, h, paint)
        val span = maxValue - minValue
        // Example: min 0, max 200 and value 50 fill a quarter of the bar. A zero or reversed range
        // draws no fill.
        val fraction = if (span > 0f) ((current - minValue) / span).coerceIn(0f, 1f) else 0f
        paint.color = barColor
        canvas.drawRect(0f, barTop, w * fraction, h, paint)

        paint.textSize = h * 0.45f
        paint.color = Color.LTGRAY
        paint.textAlign = Paint.Align.LEFT
        canvas.drawText(label, 0f, h * 0.5f, paint)
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.RIGHT
        // Locale.US keeps the decimal separator a dot on every device. The text shows the raw
        // value even when the bar is clamped.
        canvas.drawText(String.format(Locale.US, "%.1f", current), w, h * 0.5f, paint)
    }
}
