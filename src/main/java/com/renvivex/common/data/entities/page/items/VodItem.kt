/*
 * ObjectBox entity for an on-demand video. Most constructor values pass straight to the VideoItem
 * base, while duration, network branding, game id, highlights and the DAI flag are kept here. It
 * links to one Channel through a ToOne exposed as channelRelation, and it answers useDai from
 * requiresDai. Equality adds the object id, duration fields and highlights to the base check.
 */
package com.renvivex.common.data.entities.page.items

import app.video.item.HighlightsHolder
import app.video.item.VideoItem
import com.renvivex.common.data.entities.page.Channel
import io.objectbox.annotation.Entity
import io.objectbox.BoxStore
import io.objectbox.relation.ToOne
import java.util.Objects

@Entity
class VodItem
constructor(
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

    publishedDate: Long = -1L,

    var durationAsSeconds: Int = 0,

    var durationLabel: String = "",

    authentication: ArrayList<String> = arrayListOf(),

    network: String = "",

    playbackType: String = "",

    networkName: String = "",

    networkLogo: String = "",

    cellNetworkLogo: String = "",

    gameId: String = "",

    override var highlights: Highlights? = null,

    override var requiresDai: Boolean = false,

    title: String = ""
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
), HighlightsHolder {
    override var networkName: String = networkName

    override var networkLogo: String = networkLogo

    override var cellNetworkLogo: String = cellNetworkLogo
    var gameId = gameId

    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    var parentChannel = ToOne<Channel>(this, VodItem_.parentChannel)

    override val channelRelation: ToOne<Channel>
        get() = parentChannel

    // Read-only view of requiresDai, which is the stored and settable flag, so the two never
    // disagree.
    override val useDai: Boolean
        get() = requiresDai

    // The extra fields are compared only when other is a VodItem, and the first mismatch returns
    // false. Otherwise, or once they all match, the result comes from the base equals.
    override fun equals(other: Any?): Boolean {
        if (other is VodItem) {
            if (objBoxId != other.objBoxId) return false
            if (durationAsSeconds != other.durationAsSeconds) return false
            if (durationLabel != other.durationLabel) return false
            if (highlights != other.highlights) return false
        }
        return super.equals(other)
    }

    // Highlights are left out of the hash. Equal objects still hash alike, because equality also
    // requires the hashed fields to match.
    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), objBoxId, durationAsSeconds, durationLabel)
    }
}
