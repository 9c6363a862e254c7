package app.ui.updates

/** What the centre panel shows; the mode button cycles through them in this order. */
enum class ViewMode { MAP, HUD, MEDIA, EMPTY }
