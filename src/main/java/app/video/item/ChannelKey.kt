package app.video.item

import com.renvivex.common.data.entities.page.Channel

import persistence.PersistableEntity

import io.objectbox.relation.ToOne

import java.util.Objects

/**
 * Two keys are equal only when both name and version match.
 */
abstract class ChannelKey : PersistableEntity() {

    abstract val name: String

    abstract fun getVersion(): Int

    abstract val channelRelation: ToOne<Channel>

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is ChannelKey) {
            return false
        }

        if (name != other.name) {
            return false
        }

        return getVersion() == other.getVersion()
    }

    override fun hashCode(): Int {
        return Objects.hash(name)
    }

}
