package sorting

import com.norvomex.app.model.ObdDevice

/** Orders the device picker's list: kind 2, the one it uses, by name ignoring case; other kinds by address. */
class DeviceComparator(@JvmField val kind: Int) : Comparator<ObdDevice> {
    /**
     * Names that differ only in case compare as 0. Addresses compare case-sensitively.
     */
    override fun compare(a: ObdDevice, b: ObdDevice): Int =
        if (kind == 2) a.name.compareTo(b.name, ignoreCase = true) else a.address.compareTo(b.address)
}
