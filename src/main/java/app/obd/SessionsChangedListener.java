/*
 * Listener for active media session changes that keeps MediaSessionTracker attached to the first
 * listed controller, or marks it detached and not playing when none remain.
 */
package app.obd;

import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class SessionsChangedListener implements MediaSessionManager.OnActiveSessionsChangedListener {
    public final MediaSessionTracker owner;

    public SessionsChangedListener(MediaSessionTracker owner) {
        this.owner = owner;
    }

    @Override
    public final void onActiveSessionsChanged(List list) {
        MediaSessionTracker owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // Only the first session in the list is attached; a null or empty list clears both flags
        // without touching the controller field.
        if (list != null && !list.isEmpty()) {
            Object obj = list.get(0);
            Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
            owner.attachController((MediaController) obj);
        } else {
            Boolean bool = Boolean.FALSE;
            owner.attachedState.setValue(bool);
            owner.playingState.setValue(bool);
        }
    }
}
