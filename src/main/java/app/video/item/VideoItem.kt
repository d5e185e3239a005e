/*
 * Abstract base model for a playable video item, stored under an ObjectBox id, that acts both as a
 * ChannelKey and as PlaybackSettings. Its private id becomes the key name, its order becomes the
 * version and its authentication list becomes the tags. Network and DAI properties have fixed
 * defaults that subclasses may override. Equality and hashing work over content fields, and
 * equality also relies on ChannelKey's equals.
 */
package app.video.item

import io.objectbox.annotation.Id

import java.util.Objects

/**
 * Generic model object that specifies base properties for a video item
 */
abstract class VideoItem @JvmOverloads constructor(
        @Id override var objBoxId: Long = 0,

        private var id: String = "",

        var headline: String = "",

        val shortHeadline: String = "",

        val description: String = "",

        var url: String = "",

        var trackingId: String = "",

        val viacomContentId: String = "",

        var thumbnail: String = "",

        val publishedDate: Long = -1,

        val title: String = "",

        var isRequiresPreroll: Boolean = false,

        override var isRestricted: Boolean = false,

        private val order: Int = -1,

        private var authentication: List<String> = emptyList(),

        override var network: String = "",

        open val playbackType: String = ""
) : ChannelKey(), PlaybackSettings {

    /**
     * The tags property is backed by the private authentication list. Reading returns that list
     * and assigning replaces it, so the two never diverge.
     */
    override var tags: List<String>
        get() = authentication
        set(tags) {
            authentication = tags
        }

    /**
     * The network display properties default to empty strings and are open for subclasses to
     * supply real values.
     */
    open val networkName: String
        get() = ""

    open val networkLogo: String
        get() = ""

    open val cellNetworkLogo: String
        get() = ""

    open val requiresDai: Boolean
        get() = false

    /**
     * Follows requiresDai unless overridden, so a subclass that only overrides requiresDai to true
     * also gets useDai true.
     */
    open val useDai: Boolean
        get() = requiresDai

    /** A live item whose event is on now. */
    val isLive: Boolean
        get() = this is com.renvivex.common.data.entities.page.items.LiveItem && eventStatus == "active"

    /**
     * Open for subclasses; the value set here is what name returns.
     */
    open fun setId(id: String) {
        this.id = id
    }

    override val name: String
        get() = id

    /** Whether the item was started by autoplay rather than chosen; kept in memory only. */
    @io.objectbox.annotation.Transient
    private var autoPlayed: Boolean = false

    fun setAutoPlayed(autoPlayed: Boolean) {
        this.autoPlayed = autoPlayed
    }

    /**
     * Version is the constructor's order, which is -1 when the caller omits it.
     */
    override fun getVersion(): Int {
        return order
    }

    /**
     * Compares content fields first, then defers to ChannelKey's equals. publishedDate, title,
     * network, playbackType and tags are not compared here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoItem) return false
        return thumbnail == other.thumbnail
                && headline == other.headline
                && shortHeadline == other.shortHeadline
                && description == other.description
                && url == other.url
                && trackingId == other.trackingId
                && isRequiresPreroll == other.isRequiresPreroll
                && isRestricted == other.isRestricted
                && viacomContentId == other.viacomContentId
                && super.equals(other)
    }

    override fun hashCode(): Int {
        return Objects.hash(name, headline, description, thumbnail, url, trackingId, isRequiresPreroll, getVersion(), viacomContentId)
    }

    /**
     * Prints the runtime subclass's simple name followed by selected fields, so two subclasses
     * with the same data print different prefixes.
     */
    override fun toString(): String {
        return javaClass.simpleName +
                " id=" + name +
                " headline=" + headline +
                " description=" + description +
                " url=" + url +
                " requiresPreroll=" + isRequiresPreroll +
                " restricted=" + isRestricted
    }
}
