package app.util

/** Names one surface in CoroutineDelays.calculateViewPortRects' maps (compared by identity). */
class SurfaceKey
