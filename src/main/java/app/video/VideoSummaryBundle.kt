/*
 * Keeps one VideoItemSummary in a wrapped Bundle under the key videoItemSummary. The factory
 * methods build the summary from a VideoItem, optionally add the row's video ids and page type,
 * and then store it.
 */
package app.video

import android.os.Build
import android.os.Bundle
import app.time.BundleWrapper
import app.video.item.VideoItem

/**
 * A simple convenience class to handle serializing the [VideoItemSummary]
 * inside of an argument bundle.
 */
class VideoSummaryBundle(
    bundle: Bundle = Bundle(),
) : BundleWrapper(bundle) {

    var videoItemSummary: VideoItemSummary?
        get() = bundle.let {
            // API 33 added the class-typed getParcelable, and older releases fall back to the
            // untyped call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("videoItemSummary")
            } else {
                bundle.getParcelable("videoItemSummary",
                    VideoItemSummary::class.java)
            }
        }
        set(value) {
            // Setting null removes the key, so the getter then returns null.
            if (value == null) {
                bundle.remove("videoItemSummary")
            } else {
                bundle.putParcelable("videoItemSummary", value)
            }
        }

    companion object Factory {

        fun fromItem(item: VideoItem): VideoSummaryBundle {
            return VideoSummaryBundle().apply {
                videoItemSummary = VideoItemSummary.fromItem(item)
            }
        }

        fun fromItemWithRowItems(
            item: VideoItem,
            rowItems: List<String>,
            pageType: String,
        ): VideoSummaryBundle {
            // fromItem leaves playlistVideoIds null and pageType main, so both are overwritten
            // here.
            val summary = VideoItemSummary.fromItem(item).apply {
                playlistVideoIds = rowItems
                this.pageType = pageType
            }

            return VideoSummaryBundle().apply {
                videoItemSummary = summary
            }
        }
    }
}
