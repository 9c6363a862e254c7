/*
 * Follows the system's active media sessions and mirrors the attached controller's track, play
 * state, position and package name into state flows. start obtains the MediaSessionManager,
 * registers sessionListener and attaches the first active controller. attachController moves the
 * single callback from the old controller to the new one and seeds the flows from the new
 * controller's current state. release removes both registrations.
 */
package app.obd;

import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.util.Log;

import com.norvomex.app.service.MediaNotificationListener;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class MediaSessionTracker {
    public final Context context;
    /**
     * metadataFlow, playingFlow and attachedFlow are read-only views of the matching mutable
     * states. positionState and packageState are exposed only as mutable fields.
     */
    public final StateFlow metadataFlow;
    public final MutableStateFlow metadataState;
    public final StateFlow playingFlow;
    public final MutableStateFlow<Boolean> playingState;
    public final MutableStateFlow positionState;
    public final StateFlow attachedFlow;
    public final MutableStateFlow attachedState;
    public final MutableStateFlow packageState;
    public final MediaControllerCallback callback;
    public final SessionsChangedListener sessionListener;
    /**
     * controller is the one currently attached session, or null before the first attach.
     * sessionManager stays null until start runs.
     */
    public MediaController controller;
    public MediaSessionManager sessionManager;

    public MediaSessionTracker(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // Until a session with metadata attaches, the track is empty strings, zero duration and
        // null art.
        this.metadataState = StateFlowKt.MutableStateFlow(new TrackInfo("", "", "", 0L, null));
        this.metadataFlow = FlowKt.asStateFlow(this.metadataState);
        this.playingState = StateFlowKt.MutableStateFlow(false);
        this.playingFlow = FlowKt.asStateFlow(this.playingState);
        this.positionState = StateFlowKt.MutableStateFlow(0L);
        this.attachedState = StateFlowKt.MutableStateFlow(false);
        this.attachedFlow = FlowKt.asStateFlow(this.attachedState);
        this.packageState = StateFlowKt.MutableStateFlow("");
        this.callback = new MediaControllerCallback(this);
        this.sessionListener = new SessionsChangedListener(this);
    }

    public final void attachController(MediaController controller) {
        MediaControllerCallback mediaControllerCallback = this.callback;
        try {
            // The callback is moved, not shared: it is unregistered from the previous controller
            // before it is registered on the new one. Any exception from the old session is
            // ignored, so the switch still completes.
            MediaController currentMediaController = this.controller;

            if (currentMediaController != null) {
                currentMediaController.unregisterCallback(mediaControllerCallback);
            }
        } catch (Exception unused) {
        }
        this.controller = controller;
        controller.registerCallback(mediaControllerCallback);
        this.attachedState.setValue(true);
        String packageName = controller.getPackageName();
        this.packageState.setValue(packageName == null ? "" : packageName);
        PlaybackState playbackState = controller.getPlaybackState();
        // A null playback state or null metadata leaves the earlier flow values in place, so a new
        // session without metadata keeps showing the previous track.
        if (playbackState != null) {
            updatePlaybackState(playbackState);
        }
        MediaMetadata mediaMetadata = controller.getMetadata();
        if (mediaMetadata != null) {
            updateMetadata(mediaMetadata);
        }
        Log.i("MediaControlService", "Attached to media session: " + controller.getPackageName());
    }

    public final void attachActiveSession() {
        try {
            ComponentName componentName = new ComponentName(this.context, (Class<?>) MediaNotificationListener.class);

            MediaSessionManager mediaSessionManager = this.sessionManager;
            List<MediaController> mediaControllers = mediaSessionManager != null ? mediaSessionManager.getActiveSessions(componentName) : null;

            // If there is no manager, or the list is null or empty, the current attachment is left
            // as it is. Otherwise the first controller in the manager's list is attached.
            if (mediaControllers == null || mediaControllers.isEmpty()) return;
            attachController(mediaControllers.get(0));
        } catch (SecurityException e) {
            Log.w("MediaControlService", "Cannot get active sessions (permission): " + e.getMessage());
        }
    }

    /**
     * Gets the session manager, follows the active sessions that the notification listener lets
     * the app see, and attaches to the one already active. Without listener access the system
     * refuses the listener too, and that is only logged, as in attachActiveSession.
     */
    public final void start() {
        this.sessionManager = (MediaSessionManager) this.context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        try {
            this.sessionManager.addOnActiveSessionsChangedListener(this.sessionListener, new ComponentName(this.context, (Class<?>) MediaNotificationListener.class));
        } catch (SecurityException e) {
            Log.w("MediaControlService", "Cannot listen for media sessions (permission): " + e.getMessage());
        }
        attachActiveSession();
    }

    /** Stops following the sessions and the attached controller. */
    public final void release() {
        // Either field is null if start or an attach never ran, so each is checked first. The
        // flows keep their last values after release.
        if (this.sessionManager != null) {
            this.sessionManager.removeOnActiveSessionsChangedListener(this.sessionListener);
        }
        if (this.controller != null) {
            this.controller.unregisterCallback(this.callback);
        }
    }

    public final void updateMetadata(MediaMetadata mediaMetadata) {
        String string1 = mediaMetadata.getString("android.media.metadata.TITLE");
        String value = string1 == null ? "" : string1;

        String value2 = mediaMetadata.getString("android.media.metadata.ARTIST");

        // Artist falls back to the album artist, then to an empty string.
        String value3 = (value2 == null) ? mediaMetadata.getString("android.media.metadata.ALBUM_ARTIST") : value2;

        if (value3 == null) {
            value3 = "";
        }
        String value4 = mediaMetadata.getString("android.media.metadata.ALBUM");
        String value5 = value4 == null ? "" : value4;

        // getLong returns 0 when the duration key is missing, so an unknown length reads as 0 ms.
        long value6 = mediaMetadata.getLong("android.media.metadata.DURATION");
        String value7 = mediaMetadata.getString("android.media.metadata.ART_URI");

        // The art URI falls back to the album art URI and, unlike the three text fields, may stay
        // null.
        this.metadataState.setValue(new TrackInfo(value, value3, value5, value6, value7 == null ? mediaMetadata.getString("android.media.metadata.ALBUM_ART_URI") : value7));
    }

    public final void updatePlaybackState(PlaybackState playbackState) {
        // Only STATE_PLAYING counts as playing; paused, buffering, stopped and every other state
        // publish false.
        this.playingState.setValue(Boolean.valueOf(playbackState.getState() == PlaybackState.STATE_PLAYING));
        // getPosition is the position at the session's last state update and is not extrapolated
        // to now. positionState therefore only moves when a new PlaybackState arrives here.
        this.positionState.setValue(Long.valueOf(playbackState.getPosition()));
    }
}
