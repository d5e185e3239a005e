/*
 * Abstract base model for a video shelf unit, stored under an ObjectBox id, that serves as a
 * ChannelKey. It exposes its private id as the key name and its order as the version. Equality
 * compares most display fields.
 */
package app.video.item

import io.objectbox.annotation.Id

import java.util.Objects

/**
 * Generic model object that specifies base properties for a video shelf unit
 */
abstract class ShelfTile @JvmOverloads constructor(
        @Id override var objBoxId: Long = 0,
        private val id: String = "",
        val name2: String = "",
        val displayName: String = "",
        val rolloverAnimationJsonUrl: String = "",
        val thumbnailUrl: String = "",
        val thumbnailActiveUrl: String = "",
        val tagKey: String = "",
        private val order: Int = 0
) : ChannelKey() {

    override val name: String
        get() = id

    override fun getVersion(): Int {
        return order
    }

    /**
     * Equal only for the same runtime class and matching fields. thumbnailActiveUrl and objBoxId
     * are not compared, so tiles that differ only there count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShelfTile) return false
        when {
            javaClass != other.javaClass -> return false
            name != other.name -> return false
            name2 != other.name2 -> return false
            displayName != other.displayName -> return false
            rolloverAnimationJsonUrl != other.rolloverAnimationJsonUrl -> return false
            tagKey != other.tagKey -> return false
            getVersion() != other.getVersion() -> return false
            thumbnailUrl != other.thumbnailUrl -> return false
        }
        return true
    }

    /**
     * Hashes the name alone, which equals already requires to match, so equal tiles always share a
     * hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(name)
    }
}
