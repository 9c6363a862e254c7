package app.internal;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.media.MediaCodecInfo;

import app.internal.e0_2;

import g2.d1_2;

import q1.d_2;

import java.util.HashSet;
import java.util.Objects;

/**
 * What receiver and owner hold depends on the constructor used, and each method casts them to the
 * types it expects. Calling a method on an instance built for another use fails the cast.
 */
public abstract class ReceiverHolder {
    public Object receiver;
    public final Object owner;

    /**
     * Any RuntimeException from the lookup, including requireNonNull on null capabilities, is
     * rethrown as s0.g0_2 naming the mime type.
     */
    public ReceiverHolder(MediaCodecInfo configuration, String configStr) throws s0.g0_2 {
        this.receiver = configuration;
        try {
            MediaCodecInfo.CodecCapabilities caps = configuration.getCapabilitiesForType(configStr);
            Objects.requireNonNull(caps);
            this.owner = caps;
        } catch (RuntimeException e) {
            throw new s0.g0_2("Unable to get CodecCapabilities for mime: " + configStr, e);
        }
    }

    public ReceiverHolder(d1_2 manager, d_2 callback) {
        this.receiver = manager;
        this.owner = callback;
    }

    /**
     * receiver stays null until register creates it.
     */
    public ReceiverHolder(e0_2 dialog) {
        this.owner = dialog;
    }

    public final boolean isStateCompatible() {
        int currentState = androidx.lifecycle.x_2.c(((d1_2) this.receiver).c.k0);
        int finalState = ((d1_2) this.receiver).a;
        // States are compatible when they are equal or when neither one is 2.
        return currentState == finalState || (currentState != 2 && finalState != 2);
    }

    public final void register() {
        // Unregistering first means a repeated register never leaves two registrations.
        unregister();
        IntentFilter filter = getIntentFilter();
        // A null filter or one with no actions registers nothing, and the old receiver has already
        // been removed.
        if (filter != null && filter.countActions() != 0) {
            if ((BroadcastReceiver) this.receiver == null) {
                this.receiver = new DeviceEventReceiver(DeviceEventReceiver.KIND_DEFAULT, this);
            }
            ((e0_2) this.owner).Q.registerReceiver((BroadcastReceiver) this.receiver, filter);
        }
    }

    public final void release() {
        d1_2 manager = (d1_2) this.receiver;
        d_2 callback = (d_2) this.owner;
        HashSet hashSet = manager.e;
        // manager.b() runs only when this callback was present and was the last one in the set.
        if (hashSet.remove(callback) && hashSet.isEmpty()) {
            manager.b();
        }
    }

    public final void unregister() {
        Object obj2 = this.receiver;
        if (((BroadcastReceiver) obj2) != null) {
            try {
                ((e0_2) this.owner).Q.unregisterReceiver((BroadcastReceiver) obj2);
            } catch (IllegalArgumentException unused) {
            }
            // The reference is cleared even when unregisterReceiver threw
            // IllegalArgumentException, which it does for a receiver that is not registered.
            this.receiver = null;
        }
    }

    public abstract IntentFilter getIntentFilter();

    public abstract int getFlags();

    public abstract void onEvent();
}
