/*
 * Stores a show-info action, a label paired with a content URL, as an ObjectBox entity owned by a
 * Channel through a private ToOne relation. Its equals, hashCode and toString cover exactly the
 * five constructor properties and leave out the relation and box store.
 */
package com.renvivex.common.data.entities.page.items

import com.renvivex.common.data.entities.page.Channel
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToOne
import app.video.item.ChannelKeyEntity

@Entity
class ShowInfoActionItem(
    override var _objBoxId: Long = 0,
    override var id: String = "",
    override var order : Int = 0,
    var label: String = "",
    var contentUrl: String = ""
) : ChannelKeyEntity() {
    @Transient
    lateinit var __boxStore: BoxStore

    private var parentChannel: ToOne<Channel> = ToOne(this, ShowInfoActionItem_.parentChannel)

    override val channelRelation: ToOne<Channel>
        get() = parentChannel

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any other type, including null, falls to the else branch and compares unequal.
        return when (other) {
            is ShowInfoActionItem -> this._objBoxId == other._objBoxId &&
                    this.id == other.id &&
                    this.order == other.order &&
                    this.label == other.label &&
                    this.contentUrl == other.contentUrl

            else -> false
        }
    }

    override fun hashCode(): Int {
        // Folds the same five properties that equals compares, so equal items share a hash; order
        // adds its raw Int value.
        var result = _objBoxId.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + order
        result = 31 * result + label.hashCode()
        result = 31 * result + contentUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "ShowInfoActionItem(" +
                "_objBoxId=$_objBoxId, " +
                "id=$id, " +
                "order=$order, " +
                "label=$label, " +
                "contentUrl=$contentUrl" +
                ")"
    }
}
