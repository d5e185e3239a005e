/*
 * Models a live video entry stored with ObjectBox, adding ad-insertion settings, event timing and
 * network branding to the VideoItem fields it forwards to its parent. The eventStatus string
 * drives behaviour: updateEventStatus moves a "pre" item to "active" once its start time passes,
 * and resolveActiveVideo then picks which video to play for the current status. The owning Channel
 * is reached through a private ToOne relation exposed as channelRelation, and equality adds its
 * own field checks before VideoItem's.
 */
package com.renvivex.common.data.entities.page.items

import com.renvivex.common.data.entities.page.Channel
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToOne
import app.video.item.HighlightsHolder
import app.video.item.LiveItemHolder
import app.video.item.VideoItem
import java.util.Objects

@Entity
class LiveItem(
    objBoxId: Long = 0,
    var daiAPIKey: String = "",
    var daiId: String = "",
    var daiOv: String = "",
    var daiOt: String = "",
    var daiApto: Int = -1,
    override var requiresDai: Boolean = false,
    private var autoplay: Boolean = false,
    id: String = "",
    headline: String = "",
    shortHeadline: String = "",
    description: String = "",
    url: String = "",
    trackingId: String = "",
    viacomContentId: String = "",
    thumbnail: String = "",
    restricted: Boolean = false,
    requiresPreroll: Boolean = false,
    order: Int = 0,
    authentication: MutableList<String> = mutableListOf(),
    network: String = "",
    playbackType: String = "",
    title: String = "",
    override var eventStart: Long = 0,
    override var eventStatus: String = "",
    override var postEventVideoId: String = "",
    override var preEventVideo: LiveItem? = null,
    @Transient
    override var postEventVideo: VideoItem? = null,
    var prefix: String = "",
    var upcomingEventImage: String = "",
    override var networkName: String = "",
    override var networkLogo: String = "",
    override var cellNetworkLogo: String = "",
    var segmentTitle: String = "",
    var classification: String = "live",
    var isDvr: Boolean = false,
    var gameId: String = "",
    override var highlights: Highlights? = null,
) : VideoItem(
    objBoxId = objBoxId,
    id = id,
    headline = headline,
    shortHeadline = shortHeadline,
    description = description,
    url = url,
    trackingId = trackingId,
    viacomContentId = viacomContentId,
    thumbnail = thumbnail,
    title = title,
    isRestricted = restricted,
    isRequiresPreroll = requiresPreroll,
    order = order,
    authentication = authentication,
    network = network,
    playbackType = playbackType,
), LiveItemHolder, HighlightsHolder {
    @Transient
    lateinit var __boxStore: BoxStore

    // Relation to the owning Channel, keyed by LiveItem_.parentChannel; callers reach it through
    // channelRelation rather than this private field.
    private var parentChannel: ToOne<Channel> = ToOne(this, LiveItem_.parentChannel)

    override val channelRelation: ToOne<Channel>
        get() = parentChannel

    // Picks the pre- or post-event video depending on the event status
    fun resolveActiveVideo(): VideoItem? = when (eventStatus) {
        "pre" -> preEventVideo
        "post" -> postEventVideo
        else -> this
    }

    // Only an exact "pre" counts; once updateEventStatus flips the item to "active", isPre turns
    // false and resolveActiveVideo returns this item itself instead of preEventVideo.
    override val isPre: Boolean
        get() = "pre" == eventStatus

    // Separate from isPre: updateEventStatus leaves "upcoming" unchanged, and resolveActiveVideo
    // sends it to its else branch, returning this item.
    val isUpcoming: Boolean
        get() = eventStatus == "upcoming"

    val isAutoplay: Boolean
        get() = autoplay

    // Marks a pre-event item as active once its start time has been reached
    fun updateEventStatus(currentTime: Long) {
        if ("pre" == eventStatus) {
            // The range starts at 1, so an unset eventStart of 0 never activates the item; with
            // eventStart 1000, a currentTime of 999 keeps "pre" and 1000 or later sets "active".
            if (eventStart in 1..currentTime) {
                eventStatus = "active"
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        // A LiveItem must match on each listed field before VideoItem's check runs, and any other
        // type goes straight to super.equals; matching fields alone never return true.
        if (other is LiveItem) {
            if (this.daiAPIKey != other.daiAPIKey) return false
            if (this.daiId != other.daiId) return false
            if (this.daiOt != other.daiOt) return false
            if (this.daiOv != other.daiOv) return false
            if (this.requiresDai != other.requiresDai) return false
            if (this.networkName != other.networkName) return false
            if (this.networkLogo != other.networkLogo) return false
            if (this.cellNetworkLogo != other.cellNetworkLogo) return false
            if (this.segmentTitle != other.segmentTitle) return false
            if (this.autoplay != other.autoplay) return false
            if (this.eventStatus != other.eventStatus) return false
            if (this.eventStart != other.eventStart) return false
            if (this.isDvr != other.isDvr) return false
            if (this.highlights != other.highlights) return false
        }
        return super.equals(other)
    }

    // Hashes a subset of the fields that equals compares, combined with super.hashCode(), so items
    // that pass equals produce the same hash as long as VideoItem's own equals and hashCode agree.
    override fun hashCode(): Int =
        Objects.hash(super.hashCode(),
            daiAPIKey,
            daiId,
            daiOt,
            daiOv,
            requiresDai,
            networkName,
            networkLogo,
            cellNetworkLogo,
            autoplay
        )
}
