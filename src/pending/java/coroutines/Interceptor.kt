package coroutines

/**
 * Context element that intercepts continuations.
 */
interface Interceptor : CoroutineContext.Element {

    /**
     * Looks this element up by the [Key] or by a matching [AbstractKey].
     */
    public override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        // An AbstractKey matches when it is a sub-key of this element's key and the cast succeeds.
        // Otherwise the lookup gives null.
        if (key is AbstractKey<*, *>) {
            @Suppress("UNCHECKED_CAST")
            return if (key.isSubKey(this.key)) key.tryCast(this) as? E else null
        }
        @Suppress("UNCHECKED_CAST")
        return if (Interceptor === key) this as E else null
    }

    /**
     * Returns [EmptyContext] when [key] is the [Key] or a matching [AbstractKey], otherwise `this`.
     */
    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (key is AbstractKey<*, *>) {
            // Removal applies the same test as get, so only an element that get would return is
            // removed.
            return if (key.isSubKey(this.key) && key.tryCast(this) != null) EmptyContext else this
        }
        // A plain key matches only the Interceptor companion key, compared by identity.
        return if (Interceptor === key) EmptyContext else this
    }

    /**
     * Returns the intercepting continuation for [continuation].
     */
    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    /**
     * Releases a continuation previously returned by [interceptContinuation].
     */
    fun releaseContinuation(continuation: Continuation<*>)

    /**
     * The key for [Interceptor].
     */
    companion object Key : CoroutineContext.Key<Interceptor>
}
