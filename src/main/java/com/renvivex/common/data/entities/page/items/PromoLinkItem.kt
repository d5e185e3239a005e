/*
 * Holds a promotional link entry as an ObjectBox entity, with its own id, order and object box id
 * overriding ChannelKeyEntity and a private ToOne relation to the owning Channel. equals, hashCode
 * and toString are written out by hand over the same thirteen constructor properties, so a
 * property added to the constructor has to be added to all three to keep them consistent.
 */
package com.renvivex.common.data.entities.page.items

import com.renvivex.common.data.entities.page.Channel
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToOne
import app.video.item.ChannelKeyEntity

@Entity
class PromoLinkItem(
    override var _objBoxId: Long = 0,
    override var id: String = "",
    var thumbnail: String = "",
    var url: String = "",
    var headline: String = "",
    var description: String = "",
    override var order: Int = 0,
    var secondaryUrl: String = "",
    var startDateTime: Long = -1,
    var gameId: String = "",
    var tagId: String? = "",
    var tagKey: String? = "",
    var tagType: String? = "",
) : ChannelKeyEntity() {
    @Transient
    lateinit var __boxStore: BoxStore

    /**
     * Owning Channel link; neither it nor __boxStore takes part in equals, hashCode or toString.
     */
    private var parentChannel: ToOne<Channel> = ToOne(this, PromoLinkItem_.parentChannel)

    override val channelRelation: ToOne<Channel>
        get() = parentChannel

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PromoLinkItem) return false

        // The three tag fields are nullable, and == on them treats two nulls as equal.
        return this._objBoxId == other._objBoxId &&
                this.id == other.id &&
                this.thumbnail == other.thumbnail &&
                this.url == other.url &&
                this.headline == other.headline &&
                this.description == other.description &&
                this.order == other.order &&
                this.secondaryUrl == other.secondaryUrl &&
                this.startDateTime == other.startDateTime &&
                this.gameId == other.gameId &&
                this.tagId == other.tagId &&
                this.tagKey == other.tagKey &&
                this.tagType == other.tagType
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier fold: with _objBoxId 5 the seed is 5, since Long.hashCode of a
        // small positive value is the value itself, and the next step gives 31 * 5 +
        // id.hashCode(), that is 155 plus the id hash.
        var result = _objBoxId.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + headline.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + order
        result = 31 * result + secondaryUrl.hashCode()
        result = 31 * result + startDateTime.hashCode()
        result = 31 * result + gameId.hashCode()
        // tagId, tagKey and tagType may be null; Kotlin's nullable hashCode() gives 0 for null
        // instead of throwing.
        result = 31 * result + tagId.hashCode()
        result = 31 * result + tagKey.hashCode()
        result = 31 * result + tagType.hashCode()
        return result
    }

    override fun toString(): String {
        return "PromoLinkItem(" +
                "_objBoxId=$_objBoxId, " +
                "id=$id, " +
                "thumbnail=$thumbnail, " +
                "url=$url, " +
                "headline=$headline, " +
                "description=$description, " +
                "order=$order, " +
                "secondaryUrl=$secondaryUrl, " +
                "startDateTime=$startDateTime, " +
                "gameId=$gameId, " +
                "tagId=$tagId, " +
                "tagKey=$tagKey, " +
                "tagType=$tagType" +
                ")"
    }
}
