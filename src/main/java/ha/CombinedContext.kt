/*
 * Stores a coroutine context as a chain of nodes, each holding one element plus the rest of the
 * context on its left, with the oldest element innermost. Lookup, removal, folding, equality and
 * printing all walk this chain.
 */
package ha

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public class CombinedContext(
        @JvmField val element: CoroutineContext.Element,
        @JvmField val left: CoroutineContext
) : CoroutineContext, Serializable {

    /**
     * Checks elements from newest to oldest, then delegates to the innermost left once it is no
     * longer a CombinedContext.
     */
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            cur.element.get(key)?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next.get(key)
            }
        }
    }

    /**
     * Folds the left side first, so operation sees the oldest element first; toString prints in
     * that order.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
            operation(left.fold(initial, operation), element)

    /**
     * If `element` matches, `left` is returned. If nothing was removed, `this` is returned. If
     * `left` empties to `EmptyCoroutineContext`, only `element` remains.
     */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element.get(key)?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 because the innermost left is one element; a node whose left is another node
        // counts 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: CoroutineContext.Element): Boolean =
            get(element.key) == element

    private tailrec fun containsAll(context: CombinedContext): Boolean {
        if (!contains(context.element)) return false
        val next = context.left
        if (next is CombinedContext) {
            return containsAll(next)
        }
        // Assumes the innermost left of a chain is a single Element.
        return contains(next as CoroutineContext.Element)
    }


    override fun equals(other: Any?): Boolean =
            this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()


    override fun plus(context: CoroutineContext): CoroutineContext = super.plus(context)

    override fun toString(): String =
            "[" + fold("", { acc, element ->
                if (acc.isEmpty()) element.toString() else "$acc, $element"
            }) + "]"
}
