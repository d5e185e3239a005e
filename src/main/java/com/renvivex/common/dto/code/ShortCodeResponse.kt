/*
 * Moshi-parsed holder for an optional code string; missing key leaves null.
 */
package com.renvivex.common.dto.code

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShortCodeResponse(
    val code: String? = null,
)
