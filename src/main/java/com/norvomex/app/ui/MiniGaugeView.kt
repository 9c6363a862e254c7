package com.norvomex.app.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import app.ui.updates.MiniGaugeAnimationListener
import java.util.Locale
import kotlin.math.min

/**
 * Small arc gauge for one MiniGaugeType: label, value with its decimals and unit, and an arc in
 * the normal, warning or danger colour. Readings outside minValue..maxValue are shown as they
 * are; only the arc stops at the ends.
 */
class MiniGaugeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var minValue = 0f
    var maxValue = 100f
    var unit = ""
    var label = ""
    var decimals = 0
    var warningValue = Float.MAX_VALUE
    var dangerValue = Float.MAX_VALUE
    var arcNormalColor = Color.parseColor("#00E5FF")
    var arcWarningColor = Color.parseColor("#FFD600")
    var arcDangerColor = Color.parseColor("#FF1744")
    var animatedValue = 0f
    private var animator: ValueAnimator? = null

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val oval = RectF()

    /**
     * A danger threshold below the warning one (KNOCK, CONS_INST, CONS_AVG, BATTERY_HEALTH) means
     * lower readings are worse, so the comparison runs downward.
     */
    fun arcColorFor(value: Float): Int {
        // Equal thresholds compare upward. With both left at Float.MAX_VALUE, every finite reading
        // short of that value stays in the normal colour.
        val down = dangerValue < warningValue
        return when {
            // Danger is tested before warning, so a reading past both thresholds gets the danger
            // colour.
            if (down) value <= dangerValue else value >= dangerValue -> arcDangerColor
            if (down) value <= warningValue else value >= warningValue -> arcWarningColor
            else -> arcNormalColor
        }
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val r = min(width, height) / 2f * 0.8f
        oval.set(cx - r, cy - r, cx + r, cy + r)
        arcPaint.strokeWidth = r * 0.14f
        arcPaint.color = Color.parseColor("#22334A")
        // The track runs clockwise from 150° to 30°, leaving a 120° gap centred at the bottom. The
        // value arc below starts at the same angle.
        canvas.drawArc(oval, 150f, 240f, false, arcPaint)
        val span = maxValue - minValue
        // A zero or negative span gives an empty arc. The clamp stops the arc at the ends: with
        // min 0 and max 100, a reading of 130 gives fraction 1 and the full 240° sweep.
        val fraction = if (span > 0f) ((animatedValue - minValue) / span).coerceIn(0f, 1f) else 0f
        val color = arcColorFor(animatedValue)
        arcPaint.color = color
        canvas.drawArc(oval, 150f, 240f * fraction, false, arcPaint)

        textPaint.color = color
        textPaint.textSize = r * 0.42f
        // Locale.US keeps the decimal separator a point. With decimals 1, 12.34 shows as "12.3".
        canvas.drawText(String.format(Locale.US, "%.${decimals}f", animatedValue), cx, cy + r * 0.15f, textPaint)
        textPaint.color = Color.LTGRAY
        textPaint.textSize = r * 0.2f
        canvas.drawText(unit, cx, cy + r * 0.45f, textPaint)
        canvas.drawText(label, cx, cy + r * 0.95f, textPaint)
    }

    companion object {
        @JvmStatic
        fun animateToValue(gauge: MiniGaugeView, value: Float) {
            // Cancelling first keeps a single animator writing animatedValue.
            gauge.animator?.cancel()
            gauge.animator = ValueAnimator.ofFloat(gauge.animatedValue, value).apply {
                duration = 400
                interpolator = DecelerateInterpolator()
                addUpdateListener(MiniGaugeAnimationListener(gauge, 0))
                start()
            }
        }

        /** Intro sweep: up to maxValue and back to minValue; a reading arriving meanwhile takes over. */
        @JvmStatic
        fun animateToMax(gauge: MiniGaugeView) {
            gauge.animator?.cancel()
            gauge.animator = ValueAnimator.ofFloat(gauge.animatedValue, gauge.maxValue, gauge.minValue).apply {
                duration = 1600
                addUpdateListener(MiniGaugeAnimationListener(gauge, 1))
                start()
            }
        }
    }
}
