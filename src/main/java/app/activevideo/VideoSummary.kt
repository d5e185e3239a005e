/*
 * Holds the summary of one video, can be sent through an Android Parcel, and can be built from the
 * JSON carried by a VideoInfo. writeToParcel and VideoSummaryCreator.createFromParcel must handle
 * the eight fields in the same order. equals and hashCode use all eight fields, so two summaries
 * with the same values are treated as one.
 */
package app.activevideo

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale
import tv.belsario.screen.api.messages.VideoInfo
import org.json.JSONObject

class VideoSummary(
        val videoItemId: String = "",
        var videoType: Int = 0,
        var position: Long = 0,
        var duration: Int = 0,
        val headline: String = "",
        val url: String = "",
        val isCastItem: Boolean = false,
        val thumbnailUrl: String = ""
): Parcelable {

    /**
     * Fields are written in declaration order, which is the order the constructor arguments are
     * read back in createFromParcel. Reordering or adding a field here needs the same change
     * there. The Boolean is stored as an Int, 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(videoItemId)
        dest.writeInt(videoType)
        dest.writeLong(position)
        dest.writeInt(duration)
        dest.writeString(headline)
        dest.writeString(url)
        dest.writeInt(if(isCastItem) 1 else 0)
        dest.writeString(thumbnailUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoSummary> = VideoSummaryCreator()

        fun fromVideoInfo(videoInfo: VideoInfo): VideoSummary {
            return videoInfo.json.run {
                val videoId = optString("contentid", "")
                // Case is folded with Locale.ROOT, so "LIVE" and "Live" both give 1. A missing key
                // defaults to "vod", which gives 0, as does any value other than live or dvr.
                val videoType = when (optString("contenttype", "vod").lowercase(Locale.ROOT)) {
                    "live" -> 1
                    "dvr" -> 2
                    else -> 0
                }
                val headline = optString("contenttitle", "")
                val url = optString("playbackurl", "")
                val thumbnailUrl = optString("thumbnailurl", "")
                val duration = optInt("duration", 0)
                val position = optInt("starttime", 0).toLong()
                // Every summary built from a VideoInfo has isCastItem set to true.
                VideoSummary(videoId, videoType, position, duration, headline, url, true, thumbnailUrl)
            }
        }

    }

    override fun equals(other: Any?): Boolean {
        return other is VideoSummary &&
                videoItemId == other.videoItemId &&
                videoType == other.videoType &&
                position == other.position &&
                duration == other.duration &&
                headline == other.headline &&
                url == other.url &&
                isCastItem == other.isCastItem &&
                thumbnailUrl == other.thumbnailUrl
    }

    /**
     * Uses the 31-multiplier scheme over the same fields as equals, so equal summaries always get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = videoItemId.hashCode()
        result = result * 31 + videoType
        result = result * 31 + position.hashCode()
        result = result * 31 + duration
        result = result * 31 + headline.hashCode()
        result = result * 31 + url.hashCode()
        result = result * 31 + (if (isCastItem) 1 else 0)
        result = result * 31 + thumbnailUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "VideoSummary(videoItemId=$videoItemId, videoType=$videoType, position=$position, duration=$duration, headline=$headline, url=$url, isCastItem=$isCastItem, thumbnailUrl=$thumbnailUrl)"
    }

    class VideoSummaryCreator: Parcelable.Creator<VideoSummary> {
        /**
         * The non-null assertions throw if a string slot holds null. writeToParcel only writes the
         * non-null String properties.
         */
        override fun createFromParcel(source: Parcel): VideoSummary {
            return VideoSummary(
                    source.readString()!!,
                    source.readInt(),
                    source.readLong(),
                    source.readInt(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt() != 0,
                    source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<VideoSummary?> {
            return arrayOfNulls(size)
        }

    }

}
