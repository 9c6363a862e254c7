package com.norvomex.app.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import app.ui.updates.GaugeAnimationListener
import app.ui.updates.GaugeIntroEndListener
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Round dial (speed or RPM) with a needle over a 270° scale from 0 to maxValue and the value as
 * text in its centre. The needle is drawn at displayValue; targetValue is where it is heading.
 */
class GaugeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var maxValue = 100f
    var label = ""
    var unit = ""
    var displayValue = 0f
    @JvmField var targetValue = 0f
    // The running intro sweep (up, then back to zero); GaugeIntroEndListener swaps in the second half.
    @JvmField var introAnimator: ValueAnimator? = null
    private var needleAnimator: ValueAnimator? = null

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND }
    private val needlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF1744"); strokeCap = Paint.Cap.ROUND }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER }
    private val oval = RectF()

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val r = min(width, height) / 2f * 0.85f
        val stroke = r * 0.08f
        oval.set(cx - r, cy - r, cx + r, cy + r)
        arcPaint.strokeWidth = stroke
        arcPaint.color = Color.parseColor("#22334A")
        // Angles run clockwise from three o'clock, so 135° is lower left. The 270° sweep leaves
        // the gap at the bottom.
        canvas.drawArc(oval, 135f, 270f, false, arcPaint)
        // A zero or negative maxValue draws an empty arc. Values outside the range pin the needle
        // to an end. Example: 110 of 220 gives 0.5.
        val fraction = if (maxValue > 0f) (displayValue / maxValue).coerceIn(0f, 1f) else 0f
        arcPaint.color = Color.parseColor("#00E5FF")
        canvas.drawArc(oval, 135f, 270f * fraction, false, arcPaint)

        // Example: fraction 0.5 gives 270°, which points straight up because screen y grows
        // downward.
        val angle = Math.toRadians(135.0 + 270.0 * fraction)
        needlePaint.strokeWidth = stroke * 0.5f
        canvas.drawLine(cx, cy, cx + (r * 0.8f * cos(angle)).toFloat(), cy + (r * 0.8f * sin(angle)).toFloat(), needlePaint)
        canvas.drawCircle(cx, cy, stroke * 0.7f, needlePaint)

        textPaint.textSize = r * 0.35f
        // The number is truncated, not rounded: 99.9 shows as 99.
        canvas.drawText(displayValue.toInt().toString(), cx, cy + r * 0.45f, textPaint)
        textPaint.textSize = r * 0.13f
        canvas.drawText(if (unit.isEmpty()) label else "$label $unit".trim(), cx, cy + r * 0.7f, textPaint)
    }

    companion object {
        /** Moves the needle to value, held within 0..maxValue; while the intro sweep runs only the target is kept. */
        @JvmStatic
        fun animateNeedleTo(gauge: GaugeView, value: Float) {
            val target = value.coerceIn(0f, gauge.maxValue)
            gauge.targetValue = target
            // While the intro runs, only targetValue takes the newest reading and the sweep
            // carries on.
            if (gauge.introAnimator?.isStarted == true) return
            // The previous move is cancelled so two animators never write displayValue at once.
            // The new move starts from wherever the needle is now.
            gauge.needleAnimator?.cancel()
            gauge.needleAnimator = ValueAnimator.ofFloat(gauge.displayValue, target).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
                addUpdateListener(GaugeAnimationListener(gauge, 0))
                start()
            }
        }

        /** Sweeps the needle up to maxValue and back to zero. */
        @JvmStatic
        fun startIntroAnimation(gauge: GaugeView) {
            gauge.needleAnimator?.cancel()
            // Listeners are removed before cancel, because cancel fires onAnimationEnd and would
            // otherwise run the old sweep's end listener.
            gauge.introAnimator?.run { removeAllListeners(); cancel() }
            // The sweep starts from the needle's current position, not from zero.
            gauge.introAnimator = ValueAnimator.ofFloat(gauge.displayValue, gauge.maxValue).apply {
                duration = 800
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener(GaugeAnimationListener(gauge, 1))
                addListener(GaugeIntroEndListener(gauge, null, 1))
                start()
            }
        }
    }
}
