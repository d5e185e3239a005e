package persistence

/** Base of the cached entities: every one has its ObjectBox row id, 0 until it is stored. */
abstract class PersistableEntity {
    abstract var objBoxId: Long

    val isPersisted: Boolean
        get() = objBoxId != 0L
}
