package com.renvivex.common.dto.tag

import com.squareup.moshi.JsonClass

/** Header art of a tag page (read by HeaderJsonAdapter). */
@JsonClass(generateAdapter = true)
data class Header(
    val animationUrl: String? = null,
    val imageUrl: String? = null
)
