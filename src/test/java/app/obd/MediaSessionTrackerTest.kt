/*
 * Runs MediaSessionTracker through a session's lifecycle on Robolectric shadows. A controller
 * appears in MediaSessionManager, its metadata and paused state are read, a playback change
 * arrives, a skip command is sent through the tracker, and the session is removed and destroyed.
 */
package app.obd

import android.media.MediaMetadata
import android.os.Looper
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaSessionTrackerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Position 7 and playback speed 1 stay fixed; only the state differs between calls.
     */
    private fun state(s: Int) = PlaybackState.Builder().setState(s, 7, 1f).build()

    @Test
    fun sessionThatBecomesActiveIsFollowedAndDriven() {
        val tracker = MediaSessionTracker(context)
        tracker.start()
        assertFalse(tracker.attachedFlow.value as Boolean)
        val player = MediaController(context, MediaSession(context, "player").sessionToken)
        shadowOf(player).setMetadata(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
            .putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, "Band").putLong(MediaMetadata.METADATA_KEY_DURATION, 200).build())
        shadowOf(player).setPlaybackState(state(PlaybackState.STATE_PAUSED))
        val manager = shadowOf(context.getSystemService(MediaSessionManager::class.java))
        // The tracker is already started, so adding the controller to the shadowed manager is what
        // lets it pick up the session.
        manager.addController(player)

        assertTrue(tracker.attachedFlow.value as Boolean)
        // The album artist lands in the second field; the empty third field and the null last one
        // are what the tracker yields for metadata that sets neither.
        assertEquals(TrackInfo("Song", "Band", "", 200, null), tracker.metadataFlow.value)
        assertFalse(tracker.playingState.value)
        shadowOf(player).executeOnPlaybackStateChanged(state(PlaybackState.STATE_PLAYING))
        // Idling the main looper delivers the posted callback before the state is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tracker.playingState.value)
        tracker.controller.transportControls.skipToNext()
        // The skip reaches the player's transport controls, showing the tracker drives the session
        // it follows.
        assertEquals(PlaybackState.ACTION_SKIP_TO_NEXT, shadowOf(player.transportControls).lastPerformedAction)

        manager.clearControllers()
        // Both the removal and the destroy callback happen before idling; afterwards attachment
        // and playing must both be false.
        shadowOf(player).executeOnSessionDestroyed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(tracker.attachedFlow.value as Boolean || tracker.playingState.value as Boolean)
    }
}
