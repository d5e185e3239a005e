package app.video

import android.os.Parcelable
import app.video.item.VideoItem
import com.renvivex.common.data.entities.page.items.DvrSegmentItem
import com.renvivex.common.data.entities.page.items.LiveItem
import com.renvivex.common.data.entities.page.items.VodItem
import kotlinx.parcelize.Parcelize

/**
 * A small parcelable summary of a video item that holds only
 * the few fields needed to identify and play it.
 */
@Parcelize
data class VideoItemSummary(
    var videoId: String = "",

    val channelId: String = "",
    val pageId: String,

    /** The [ItemType] value of the video item. */
    val type: Int = ItemType.VOD.value,

    var playlistVideoIds: List<String>? = null,

    /** Whether this item is only for auto play. */
    val isAutoPlayOnly: Boolean = false,

    var pageType: String = "main",

    ) : Parcelable {

    companion object Factory {

        /** A simple mapping from a video item to a video summary. */
        fun fromItem(item: VideoItem): VideoItemSummary {
            // A missing channel or parent page becomes an empty string, not null. Any item that is
            // not live, VOD or a DVR segment is recorded as VOD. playlistVideoIds, isAutoPlayOnly
            // and pageType keep their defaults.
            return VideoItemSummary(
                videoId = item.name,
                channelId = item.channelRelation.target?.id ?: "",
                pageId = item.channelRelation.target?.parentPage?.target?.id ?: "",
                type = when (item) {
                    is LiveItem -> ItemType.LIVE
                    is VodItem -> ItemType.VOD
                    is DvrSegmentItem -> ItemType.DVR
                    else -> ItemType.VOD
                }.value,
            )
        }
    }
}
