package app.util2

/**
 * Every empty result returns this one shared instance.
 */
@JvmField
val EMPTY_ARRAY = arrayOf<Any?>()

/**
 * Copies the elements of [collection] into a new array. The array grows if the
 * iterator yields more elements than the reported size and is trimmed if it yields fewer.
 */
fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY_ARRAY
    val iterator = collection.iterator()
    // The reported size can be stale, so an iterator with nothing left still gives the empty
    // array.
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any?>(size)
    var index = 0
    while (true) {
        val next = index + 1
        result[index] = iterator.next()
        if (next >= result.size) {
            if (!iterator.hasNext()) return result
            // Grows about 1.5x: next = 10 gives 31 ushr 1 = 15.
            var newSize = (next * 3 + 1) ushr 1
            // Overflow makes newSize ≤ next; cap at Int.MAX_VALUE - 2, and throw if already there.
            if (newSize <= next) {
                newSize = Int.MAX_VALUE - 2
                if (next >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // Fewer elements than reported: trim to the count read.
            return result.copyOf(next)
        }
        index = next
    }
}

/**
 * Copies the elements of [collection] into [destination] if they fit, otherwise into a new
 * array of the same component type. When the destination is larger than needed, the slot
 * after the last element is set to null.
 */
@Suppress("UNCHECKED_CAST")
fun toArrayInto(collection: Collection<*>, destination: Array<Any?>?): Array<Any?> {
    val array = destination ?: throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        // Slot 0 is nulled to mark the end.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    var toArray: Array<Any?> = if (size <= array.size) {
        array
    } else {
        // New array with the destination's component type, sized to the reported size.
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }
    var index = 0
    while (true) {
        val next = index + 1
        toArray[index] = iterator.next()
        if (next >= toArray.size) {
            if (!iterator.hasNext()) return toArray
            var newSize = (next * 3 + 1) ushr 1
            if (newSize <= next) {
                newSize = Int.MAX_VALUE - 2
                if (next >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
            }
            toArray = toArray.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // The caller's array is kept, not trimmed; null marks the slot after the last element.
            if (toArray === array) {
                array[next] = null
                return array
            }
            // Fewer than reported, and they fit after all: they go into the caller's array.
            if (next <= array.size) {
                System.arraycopy(toArray, 0, array, 0, next)
                if (next < array.size) array[next] = null
                return array
            }
            return toArray.copyOf(next)
        }
        index = next
    }
}
