/*
 * Builds a video metadata object for JSON: create sets a fixed genre and rating and, for VOD
 * items, copies a number into Content, then toJson serializes it with the shared Moshi adapter.
 */
package com.renvivex.common.data

import com.renvivex.common.data.entities.page.items.VodItem
import com.squareup.moshi.JsonClass
import app.moshi.MoshiProvider
import app.video.item.VideoItem

@JsonClass(generateAdapter = true)
class VideoContent {

    var content: Content = Content()

    fun toJson(): String = MoshiProvider.instance.moshi.adapter(VideoContent::class.java).toJson(this)

    @JsonClass(generateAdapter = true)
    class Content {
        var contentType: String? = null

        var genres: List<String>? = null

        var rating: String? = null

        var category: String? = null

        var episodeNumber: String? = null
    }

    companion object {

        fun create(videoItem: VideoItem) = VideoContent().apply {
            content.genres = listOf("Sport")
            content.rating = "PG"
            if (videoItem is VodItem) {
                // Only positive durations are written, as text: 90 becomes "90"; otherwise
                // episodeNumber stays null.
                videoItem.durationAsSeconds.takeIf { it > 0 }?.let {
                    content.episodeNumber = "$it"
                }
            }
        }
    }
}
