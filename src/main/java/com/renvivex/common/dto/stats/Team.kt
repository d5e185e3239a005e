package com.renvivex.common.dto.stats

import com.squareup.moshi.JsonClass

/** A team's names in a Game (read by TeamJsonAdapter). */
@JsonClass(generateAdapter = true)
data class Team(
    val nickName: String? = null,
    val mediumName: String? = null
)
