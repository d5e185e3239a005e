package com.renvivex.common.dto.tag

import com.renvivex.common.dto.ks.row.tags.TagItem
import com.squareup.moshi.JsonClass

/** A page of content for one tag from the by-tag API (read by TagPageJsonAdapter). */
@JsonClass(generateAdapter = true)
data class TagPage(
    val type: String? = null,
    val header: Header? = null,
    val title: String? = null,
    val description: String? = null,
    val thumbnail: String? = null,
    val staticImageUrl: String? = null,
    val content: List<ContentRow>? = null,
    val relatedLeagues: List<TagItem>? = null,
    val autoplay: String? = null
)
