package persistence

/** Base of the cached entities: every one has its ObjectBox row id. */
abstract class PersistableEntity {
    abstract var objBoxId: Long
}
