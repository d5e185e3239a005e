/*
 * Stores a context of two or more elements as a left-leaning chain, where each node holds one
 * element plus the rest of the context to its left. Lookups start at the rightmost element and
 * walk left, and key removal rebuilds only the nodes above the removed element.
 */
package coroutines

import coroutines.CoroutineContext.Element
import coroutines.CoroutineContext.Key
import java.io.Serializable

internal class CombinedContext(
    private val left: CoroutineContext,
    private val element: Element
) : CoroutineContext, Serializable {
    /**
     * Folds left to right: the left part first, this node's element last.
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun <E : Element> get(key: Key<E>): E? {
        // Walks the chain in a loop rather than recursing, stopping at the first match or at the
        // leftmost non-combined context.
        var cur = this
        while (true) {
            val e = cur.element[key]
            if (e != null) return e
            val next = cur.left
            if (next is CombinedContext) cur = next
            else return next[key]
        }
    }

    override fun minusKey(key: Key<*>): CoroutineContext {
        // If this node holds the key, only left remains; an unchanged left returns this, and an
        // emptied left leaves just the bare element.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun toString(): String = "[" + fold("") { acc, e ->
        if (acc.isEmpty()) "$e" else "$acc, $e"
    } + "]"

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    /**
     * Equal when both sizes match and every element of this is found in other, whatever the order.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    private fun containsAll(context: CombinedContext) = run {
        var cur = context
        while (containsElement(cur.element)) {
            val left = cur.left
            if (left is CombinedContext) cur = left
            else return@run containsElement(left as Element)
        }
        false
    }

    private fun containsElement(element: Element) = get(element.key) == element

    private fun size(): Int {
        // Starts at 2, counting this element and the leftmost non-combined element.
        var size = 2
        var cur = left
        while (true) {
            if (cur !is CombinedContext) return size
            size++
            cur = cur.left
        }
    }
}
