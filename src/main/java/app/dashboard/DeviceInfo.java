/*
 * Holds one device entry, with its id, name, last-seen text and whether it is the current device,
 * as a value type with field-by-field equality.
 */
package app.dashboard;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfo {
    public final String id;
    public final String name;
    public final String lastSeen;
    public final boolean current;
    /** The id under the name ForgetLicenseCall reads. */
    public final String deviceId;

    public DeviceInfo(String id, String name, String lastSeen, boolean current) {
        this.id = id;
        this.name = name;
        this.lastSeen = lastSeen;
        this.current = current;
        this.deviceId = id;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo deviceInfo = (DeviceInfo) obj;
        if (!Intrinsics.areEqual(this.id, deviceInfo.id)) {
            return false;
        }
        // deviceId is left out because the constructor always sets it to id.
        return Intrinsics.areEqual(this.name, deviceInfo.name) && Intrinsics.areEqual(this.lastSeen, deviceInfo.lastSeen) && this.current == deviceInfo.current;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier hash over id, name, lastSeen and current. Calling hashCode on the
        // strings directly means these three must be non-null for hashing, even though equals
        // tolerates nulls.
        return Boolean.hashCode(this.current) + ((this.lastSeen.hashCode() + ((this.name.hashCode() + (this.id.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "DeviceInfo(id=" + this.id + ", name=" + this.name + ", lastSeen=" + this.lastSeen + ", current=" + this.current + ")";
    }
}
