/*
 * Bundles a video item with the context of its selection, such as the trigger, page, view GUID and
 * optional summary, into one value for playback code.
 */
package app.video.playback

import app.activevideo.VideoSummary

import app.video.item.VideoItem

import playback.filter.VideoSelectionTrigger

data class PlaybackData @JvmOverloads constructor(val videoItem: VideoItem,
                                                  val isBelsarioLaunched: Boolean, val viewGuid: String,
                                                  val videoSelectionTrigger: VideoSelectionTrigger, val pageId: String, val isHeroItem: Boolean = false, val clickText: String? = null,
                                                  val videoSummary: VideoSummary? = null) {

    /**
     * False whenever videoSummary is absent. Otherwise the summary's isCastItem flag decides.
     */
    val isPlayable: Boolean
        get() = videoSummary != null && videoSummary.isCastItem
}
