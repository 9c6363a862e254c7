package com.norvomex.app.dashcam

import android.content.Context
import android.content.SharedPreferences

/**
 * The dashcam settings, kept in prefs "DashcamPrefs": "isEnabled" (the DVR button and the settings
 * dialog), "enableAudio", and the dialog's "cameraLens", "quality", "previewPosition",
 * "bufferDuration" and "audioQuality". The prefs are opened on first use.
 */
class DashcamConfig(private val context: Context) {
    lateinit var prefs: SharedPreferences

    /**
     * Opens the prefs once. Code that reads prefs directly must call this first, or the lateinit
     * read throws.
     */
    fun ensureLoaded() {
        if (!::prefs.isInitialized) prefs = context.getSharedPreferences("DashcamPrefs", Context.MODE_PRIVATE)
    }

    fun isEnabled(): Boolean {
        ensureLoaded()
        // Off when the key was never saved.
        return prefs.getBoolean("isEnabled", false)
    }
}
