/*
 * Represents a coroutine context as a chain in which each node holds one element and a left
 * context, with the most recently added element outermost. Lookups walk from the outermost node
 * toward the left. fold and toString visit elements from the innermost left end outward. Equality
 * ignores order: two chains are equal when they have the same size and every element of one is
 * found under its key in the other.
 */
package coroutine.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

public class CombinedContext(
    public val element: Element,
    public val left: CoroutineContext
) : CoroutineContext, Serializable {

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun <E : Element> get(key: Key<E>): E?
    {
        var combinedContext = this
        while (true) {
            val e: E? = combinedContext.element.get(key)
            if (e != null) return e
            val combinedContext2 = combinedContext.left as? CombinedContext
            // The innermost left is not a CombinedContext, so the lookup ends by asking it
            // directly.
            if (combinedContext2 == null) return combinedContext.left.get(key)
            else combinedContext = combinedContext2
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: Key<*>): CoroutineContext {
        // If this node's element has the key, dropping it leaves only left.
        element.get(key)?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // If the key was not found further left, this node is reused unchanged; if only this
            // element remains, it is returned without a wrapper.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    // Number of elements in the chain; a combined context holds at least two.
    private fun size(): Int {
        var cur = this
        // Starts at 2, counting this node's element and a non-combined left. For example, a chain
        // of two CombinedContext nodes gives 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: Element): Boolean = get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return contains(next as Element)
            }
        }
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other is CombinedContext -> other.size() == size() && other.containsAll(this)
        else -> false
    }

    override fun toString(): String =
        "[${fold("") { acc,element -> if (acc.isEmpty()) element.toString() else "$acc, $element" }}]"
}
