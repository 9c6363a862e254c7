package app.ui.updates

import android.graphics.Color

/** The mixture indicator's text colours, matching the dot_amber and dot_green drawables. */
internal val COLOR_AMBER = Color.parseColor("#FFB300")
/**
 * Both colours are parsed once, and six hex digits give full opacity.
 */
internal val COLOR_GREEN = Color.parseColor("#00E676")

/** A flag as a gauge value: 1 when set, 0 when not. */
internal fun Boolean.toFloat() = if (this) 1f else 0f
