package app.navbar

/**
 * Told when the left navigation opens or closes.
 */
interface LiveItemMetadata {
    fun onExpand()
    fun onCollapse()
}
