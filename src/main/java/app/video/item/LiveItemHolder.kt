package app.video.item

import com.renvivex.common.data.entities.page.items.LiveItem

/**
 * A live event: when it starts (seconds), its stage ("pre", "active", "post", "upcoming"), and the videos
 * shown before and after it.
 */
interface LiveItemHolder {

    var eventStart: Long

    var eventStatus: String

    var postEventVideoId: String

    var preEventVideo: LiveItem?

    var postEventVideo: VideoItem?

    val isPre: Boolean
}
