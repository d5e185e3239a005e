/*
 * Non-null fields with defaults: missing keys become empty strings and false, unlike Tag's nulls.
 */
package com.renvivex.common.dto.ks.row.tags

import com.squareup.moshi.JsonClass
import kotlinx.serialization.Serializable

@JsonClass(generateAdapter = true)
@Serializable
data class TagType(
    val id: String = "",
    val name: String = "",
    val isProtected: Boolean = false,
)
