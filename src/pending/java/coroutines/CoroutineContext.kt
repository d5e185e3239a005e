/*
 * Defines an immutable set of elements indexed by key, where each element is also a one-element
 * context. Adding contexts with plus merges them element by element, and an incoming element
 * replaces any existing element with the same key.
 */
package coroutines

/**
 * Set of [Element]s indexed by their [Key].
 */
interface CoroutineContext {
    interface Element : CoroutineContext {
        val key: Key<*>

        /**
         * An element answers only its own key; minusKey on it yields EmptyContext or itself.
         */
        @Suppress("UNCHECKED_CAST")
        override operator fun <E : Element> get(key: Key<E>): E? =
            if (this.key == key) this as E else null

        override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(initial, this)

        override fun minusKey(key: Key<*>): CoroutineContext =
            if (this.key == key) EmptyContext else this
    }

    interface Key<E : Element>

    operator fun <E : Element> get(key: Key<E>): E?
    fun <R> fold(initial: R, operation: (R, Element) -> R): R
    fun minusKey(key: Key<*>): CoroutineContext
    operator fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyContext) this
        else context.fold(this) { acc, element ->
            val removed = acc.minusKey(element.key)
            if (removed === EmptyContext) element
            else {
                // the interceptor is always kept last
                val interceptor = removed[Interceptor]
                if (interceptor == null) CombinedContext(removed, element)
                else {
                    val left = removed.minusKey(Interceptor)
                    if (left === EmptyContext) CombinedContext(element, interceptor)
                    else CombinedContext(CombinedContext(left, element), interceptor)
                }
            }
        }
}
