package com.renvivex.common.dto.tag

import com.renvivex.common.dto.ks.row.RowItem
import com.squareup.moshi.JsonClass

/** One row of a tag page (read by ContentRowJsonAdapter). */
@JsonClass(generateAdapter = true)
data class ContentRow(
    val id: String? = null,
    val type: String? = null,
    val layout: String? = null,
    val title: String? = null,
    val description: String? = null,
    val row: List<RowItem>? = null
)
