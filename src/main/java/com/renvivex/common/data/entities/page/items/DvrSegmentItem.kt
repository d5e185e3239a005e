/*
 * Stores a DVR video segment as an ObjectBox entity built on VideoItem, adding a duration, its
 * label, a slug and network display fields. It links to a parent Channel through a ToOne exposed
 * as channelRelation, and it widens equality and hashing with its own fields.
 */
package com.renvivex.common.data.entities.page.items

import app.video.item.PreviousItemMarker
import app.video.item.VideoItem
import com.renvivex.common.data.entities.page.Channel
import io.objectbox.annotation.Entity
import io.objectbox.BoxStore
import io.objectbox.relation.ToOne
import java.util.ArrayList
import java.util.Objects

@Entity
class DvrSegmentItem(
    publishedDate: Long = -1,
    var durationAsSeconds: Int = 0,
    val durationLabel: String = "",
    val dvrSlug: String = "",
    objBoxId: Long = 0,
    id: String = "",
    headline: String = "",
    shortHeadline: String = "",
    description: String = "",
    url: String = "",
    trackingId: String = "",
    viacomContentId: String = "",
    thumbnail: String = "",
    requiresPreroll: Boolean = false,
    restricted: Boolean = false,
    order: Int = 0,
    authentication: ArrayList<String> = arrayListOf(),
    network: String = "",
    playbackType: String = "",
    title: String = "",
    override val networkName: String = "",
    override val networkLogo: String = "",
    override val cellNetworkLogo: String = "",
    override val requiresDai: Boolean = false
) : VideoItem(
    objBoxId,
    id,
    headline,
    shortHeadline,
    description,
    url,
    trackingId,
    viacomContentId,
    thumbnail,
    publishedDate,
    title,
    requiresPreroll,
    restricted,
    order,
    authentication,
    network,
    playbackType
), PreviousItemMarker {

    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    /**
     * Built from this entity and the generated DvrSegmentItem_ relation info; channelRelation
     * hands out this same instance.
     */
    val parentChannel: ToOne<Channel> = ToOne(this, DvrSegmentItem_.parentChannel)

    override val channelRelation: ToOne<Channel>
        get() = parentChannel

    /**
     * objBoxId, durationAsSeconds, durationLabel and dvrSlug are compared only when other is a
     * DvrSegmentItem, and any difference returns false. Otherwise, or when all four match,
     * VideoItem.equals decides, so two segments equal in the base class but lasting 30 and 60
     * seconds compare unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is DvrSegmentItem) {
            if (objBoxId != other.objBoxId) return false
            if (durationAsSeconds != other.durationAsSeconds) return false
            if (durationLabel != other.durationLabel) return false
            if (dvrSlug != other.dvrSlug) return false
        }
        return super.equals(other)
    }

    /**
     * Mixes the base hash with the same four fields that equals compares, so segments equal here
     * also hash alike when the base class keeps its own pair consistent.
     */
    override fun hashCode(): Int = Objects.hash(
        super.hashCode(),
        objBoxId,
        durationAsSeconds,
        durationLabel, dvrSlug
    )
}
