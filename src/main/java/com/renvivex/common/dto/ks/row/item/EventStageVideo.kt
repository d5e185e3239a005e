package com.renvivex.common.dto.ks.row.item

import com.squareup.moshi.JsonClass

/**
 * Example for contentId: identifiers trackingId " " with trackingId "t1" yields "t1"; both absent
 * yield an empty string.
 */
@JsonClass(generateAdapter = true)
data class EventStageVideo(
    val title: String? = null,
    val thumbnail: String? = null,
    val playback: String? = null,
    val trackingId: String? = null,
    val useDai: Boolean? = null,
    val viacomContentId: String? = null,
    val dai: Dai? = null,
    val sources: Sources? = null,
    val network: String? = null,
    val identifiers: Identifiers?,
) {
    // Falls back to this video's own tracking id when the identifiers carry none.
    val contentId: String
        get() = (identifiers?.trackingId ?: "").ifBlank { trackingId.orEmpty() }
}
