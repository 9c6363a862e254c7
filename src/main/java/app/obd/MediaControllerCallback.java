/*
 * Media controller callback that forwards metadata and playback-state changes to its
 * MediaSessionTracker, ignoring null values.
 */
package app.obd;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class MediaControllerCallback extends MediaController.Callback {
    public final MediaSessionTracker owner;

    public MediaControllerCallback(MediaSessionTracker owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onMetadataChanged(MediaMetadata metadata) {
        if (metadata != null) {
            this.owner.updateMetadata(metadata);
        }
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackState state) {
        if (state != null) {
            this.owner.updatePlaybackState(state);
        }
    }

    /**
     * When the session ends, the tracker is marked detached and not playing and its controller is
     * dropped before attachActiveSession looks for a replacement.
     */
    @Override
    public final void onSessionDestroyed() {
        MediaSessionTracker tracker = this.owner;
        MutableStateFlow attached = tracker.attachedState;
        Boolean bool = Boolean.FALSE;
        attached.setValue(bool);
        tracker.playingState.setValue(bool);
        tracker.controller = null;
        tracker.attachActiveSession();
    }
}
