package app.video.item

/**
 * A channel item keyed by its stored id, its own id and its order in the row: the id is the key's name and
 * the order its version.
 */
abstract class ChannelKeyEntity : ChannelKey() {

    abstract var _objBoxId: Long

    abstract var id: String

    abstract var order: Int

    override var objBoxId: Long
        get() = _objBoxId
        set(value) {
            _objBoxId = value
        }

    override val name: String
        get() = id

    override fun getVersion(): Int = order
}
