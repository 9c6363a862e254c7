/*
 * Holds a fixed set of six integer USB vendor IDs in insertion order.
 */
package app.obd;

import java.util.LinkedHashSet;
import kotlin.collections.MapsKt;

public abstract class SupportedUsbIds {
    public static final LinkedHashSet vendorIds;

    static {
        Integer[] ids = new Integer[6];
        ids[0] = 9025;
        ids[1] = 10755;
        ids[2] = 6790;
        ids[3] = 1027;
        ids[4] = 4292;
        ids[5] = 1659;
        // mapCapacity sizes the set so six entries fit without rehashing.
        LinkedHashSet set = new LinkedHashSet<>(MapsKt.mapCapacity(6));
        for (int i = 0; i < 6; i++) {
            set.add(ids[i]);
        }
        vendorIds = set;
    }
}
