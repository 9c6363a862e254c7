/*
 * Draws an animated backdrop of a perspective grid whose cross lines drift towards the bottom
 * edge, rings spreading from the horizon centre, rising particles and horizontal streaks. onDraw
 * paints the current state, then calls step to move every element on by one frame, then requests
 * another frame, so the view redraws continuously. setSpeedIntensity turns speed into a 0..1
 * intensity that scales grid scroll, particle, streak and ring speeds and the streak alpha.
 * onSizeChanged seeds all elements, and step does nothing while the view has no width.
 */
package com.norvomex.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.ui.updates.EnergyWave
import app.ui.updates.Particle
import app.ui.updates.Streak
import kotlin.random.Random

/**
 * Dark background with a neon perspective grid scrolling towards the viewer, a glowing horizon,
 * rising particles, waves spreading from the vanishing point and speed streaks. The speed sets
 * how fast the grid runs and how strongly the streaks show. Each drawn frame moves the
 * scene on one step and asks for the next one.
 */
class NeonGridBackground @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var primaryNeon = Color.parseColor("#00E5FF")
    var secondaryNeon = Color.parseColor("#1E88E5")
    var tertiaryNeon = Color.parseColor("#00E5FF")
    var horizonGlow = Color.parseColor("#00E5FF")
    private var intensity = 0f
    private var gridPhase = 0f
    private val particles = List(40) { Particle() }
    private val streaks = List(12) { Streak() }
    private val waves = List(3) { EnergyWave() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setBackgroundColor(Color.parseColor("#0A0A1E"))
    }

    /** Speed in km/h: 0 is calm, 160 and above is full intensity. */
    fun setSpeedIntensity(speed: Float) {
        // Example: 80 km/h gives 0.5; 200 km/h is capped at 1 and a negative speed at 0.
        intensity = (speed / 160f).coerceIn(0f, 1f)
    }

    /**
     * The horizon sits 45% of the way down; particles and streaks spawn between it and the bottom
     * edge, and the rays, rings and glow line are anchored to it.
     */
    private val horizonY get() = height * 0.45f

    /**
     * Puts a particle at a random spot below the horizon with a small sideways drift, an upward
     * speed of 0.3 to 1.5 px per frame, a radius of 1 to 4 and a lifespan of 60 to 240 frames;
     * colorType picks one of the three neon colours in onDraw.
     */
    private fun spawn(p: Particle) {
        p.x = Random.nextFloat() * width
        p.y = horizonY + Random.nextFloat() * (height - horizonY)
        p.speedX = Random.nextFloat() - 0.5f
        p.speedY = -(0.3f + Random.nextFloat() * 1.2f)
        p.size = 1f + Random.nextFloat() * 3f
        p.maxLife = 60f + Random.nextFloat() * 180f
        p.life = 0f
        p.colorType = Random.nextInt(3)
    }

    private fun spawn(s: Streak, x: Float) {
        s.x = x
        s.y = horizonY + Random.nextFloat() * (height - horizonY)
        s.length = 40f + Random.nextFloat() * 120f
        s.speed = 4f + Random.nextFloat() * 8f
        s.alpha = 80 + Random.nextInt(120)
        s.width = 1f + Random.nextFloat() * 2f
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Each particle gets a random age within its lifespan, so fades and respawns are spread
        // out instead of happening on the same frame.
        particles.forEach { spawn(it); it.life = Random.nextFloat() * it.maxLife }
        streaks.forEach { spawn(it, Random.nextFloat() * w) }
        waves.forEachIndexed { i, wave ->
            wave.maxRadius = w * 0.6f
            // Rings start evenly staggered; with three waves the radii are 0, 1/3 and 2/3 of
            // maxRadius.
            wave.radius = wave.maxRadius * i / waves.size
            wave.speed = 1f + Random.nextFloat() * 2f
        }
    }

    private fun step() {
        if (width == 0) return
        // Phase stays in 0..1; it advances 0.01 per frame at rest and 0.09 at full intensity, so
        // the cross lines shift one slot in 100 or about 11 frames.
        gridPhase = (gridPhase + 0.01f + intensity * 0.08f) % 1f
        for (p in particles) {
            p.life += 1f
            p.x += p.speedX
            p.y += p.speedY * (1f + intensity * 2f)
            // A particle respawns when its life runs out or it rises past the top edge.
            if (p.life >= p.maxLife || p.y < 0f) spawn(p)
        }
        for (s in streaks) {
            s.x -= s.speed * (0.2f + intensity * 2f)
            // A streak moves left and re-enters at the right edge once its whole length has passed
            // x = 0.
            if (s.x + s.length < 0f) spawn(s, width.toFloat())
        }
        for (wave in waves) {
            wave.radius += wave.speed * (1f + intensity * 2f)
            // A ring restarts at the centre when it reaches maxRadius.
            if (wave.radius >= wave.maxRadius) wave.radius = 0f
        }
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val hy = horizonY
        val cx = w / 2f
        paint.style = Paint.Style.STROKE
        for (wave in waves) {
            // Ring alpha falls linearly from full at the centre to zero at maxRadius; the divisor
            // is kept at 1 or more so a maxRadius below 1 cannot divide by zero.
            wave.alpha = 1f - wave.radius / wave.maxRadius.coerceAtLeast(1f)
            paint.color = tertiaryNeon
            paint.alpha = (90 * wave.alpha).toInt()
            paint.strokeWidth = 2f
            canvas.drawCircle(cx, hy, wave.radius, paint)
        }
        paint.color = primaryNeon
        paint.alpha = 110
        paint.strokeWidth = 1.5f
        // Each of the 21 rays starts at the horizon with a spacing of w/40 and ends at the bottom
        // with a spacing of w/5, which gives the perspective.
        for (i in -10..10) canvas.drawLine(cx + i * w / 40f, hy, cx + i * w / 5f, h, paint)
        for (k in 0 until 12) {
            // Squaring t packs the cross lines near the horizon and spreads them lower down; for
            // example k = 6 with phase 0 gives t = 0.5 and a line a quarter of the way from
            // horizon to bottom. Adding gridPhase slides every line one slot per cycle. Alpha
            // rises from 40 near the horizon to 200 near the bottom.
            val t = (k + gridPhase) / 12f
            val y = hy + (h - hy) * t * t
            paint.color = secondaryNeon
            paint.alpha = (40 + 160 * t).toInt()
            canvas.drawLine(0f, y, w, y, paint)
        }
        paint.color = horizonGlow
        paint.alpha = 70
        paint.strokeWidth = 10f
        // A wide translucent stroke under a thin opaque one forms the horizon glow.
        canvas.drawLine(0f, hy, w, hy, paint)
        paint.alpha = 255
        paint.strokeWidth = 2f
        canvas.drawLine(0f, hy, w, hy, paint)

        paint.style = Paint.Style.FILL
        for (p in particles) {
            p.alpha = (255 * (1f - p.life / p.maxLife.coerceAtLeast(1f))).toInt().coerceIn(0, 255)
            paint.color = when (p.colorType) { 0 -> primaryNeon; 1 -> secondaryNeon; else -> tertiaryNeon }
            paint.alpha = p.alpha
            canvas.drawCircle(p.x, p.y, p.size, paint)
        }
        paint.color = Color.WHITE
        for (s in streaks) {
            // Streaks are invisible at zero intensity and reach their own alpha only at full
            // intensity.
            paint.alpha = (s.alpha * intensity).toInt()
            paint.strokeWidth = s.width
            canvas.drawLine(s.x, s.y, s.x + s.length, s.y, paint)
        }
        // Moving the scene after drawing and then asking for the next frame keeps the animation
        // running for as long as the view is drawn.
        step()
        postInvalidateOnAnimation()
    }
}
