/*
 * Tag parsed by Moshi or kotlinx.serialization; all fields, including nested TagType, default to
 * null.
 */
package com.renvivex.common.dto.ks.row.tags

import com.squareup.moshi.JsonClass
import kotlinx.serialization.Serializable

@JsonClass(generateAdapter = true)
@Serializable
data class Tag(
    val id: String? = null,
    val name: String? = null,
    val key: String? = null,
    val type: TagType? = null,
)
