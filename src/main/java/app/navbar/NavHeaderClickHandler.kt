package app.navbar

/**
 * Told when the left navigation opens or closes.
 */
interface NavHeaderClickHandler {
    fun onExpand()
    fun onCollapse()
}
