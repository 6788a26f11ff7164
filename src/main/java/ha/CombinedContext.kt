package ha

import java.io.Serializable
import oa.p_2

/**
 * The newest element sits on the right and `left` holds the rest, so lookups check `element`
 * before walking left.
 */
public class CombinedContext(
        @JvmField val element: f_2.b_2,
        @JvmField val left: f_2
) : f_2, Serializable {

    override fun <E : f_2.b_2> e0(key: f_2.c_2<E>): E? {
        var cur = this
        while (true) {
            cur.element.e0(key)?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next.e0(key)
            }
        }
    }

    /**
     * Folds oldest first, so `toString` lists the elements in insertion order.
     */
    override fun <R> x0(initial: R, operation: p_2<in R, in f_2.b_2, out R>): R =
            operation.j(left.x0(initial, operation), element)

    /**
     * If `element` matches, `left` is returned. If nothing was removed, `this` is returned. If
     * `left` empties to `g_2.e`, only `element` remains.
     */
    override fun P(key: f_2.c_2<*>): f_2 {
        element.e0(key)?.let { return left }
        val newLeft = left.P(key)
        return when {
            newLeft === left -> this
            newLeft === g_2.e -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 because the last `left` is a single element.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: f_2.b_2): Boolean =
            e0(element.key) == element

    private tailrec fun containsAll(context: CombinedContext): Boolean {
        if (!contains(context.element)) return false
        val next = context.left
        if (next is CombinedContext) {
            return containsAll(next)
        }
        return contains(next as f_2.b_2)
    }


    /**
     * Order-insensitive: both sides need the same size, and every element of one must be found in
     * the other.
     */
    override fun equals(other: Any?): Boolean =
            this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()


    override fun j0(context: f_2): f_2 = f_2.a_2.a(this, context)

    override fun toString(): String =
            "[" + x0("", p_2<String, f_2.b_2, String> { acc, element ->
                if (acc.isEmpty()) element.toString() else "$acc, $element"
            }) + "]"
}
