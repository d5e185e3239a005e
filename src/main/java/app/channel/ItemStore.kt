package app.channel

/**
 * The list of one row's items (or of the page's channels) that ChannelRowManager reads from any thread:
 * every access holds the store's lock, and a replacement swaps the whole list.
 */
class ItemStore<T> {
    private var items: List<T> = emptyList()

    @Synchronized
    fun <R> read(reader: (List<T>) -> R): R = reader(items)

    @Synchronized
    fun replaceAll(list: List<T>) {
        items = ArrayList(list)
    }

    @Synchronized
    fun clear() {
        items = emptyList()
    }

    @Synchronized
    fun size(): Int = items.size

    fun forEach(action: (T) -> Unit) = read { it }.forEach(action)
}
