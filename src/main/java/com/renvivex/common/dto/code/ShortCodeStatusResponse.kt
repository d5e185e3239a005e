/*
 * Moshi-parsed status holding an optional refresh token and a nested Subscriptions object, which
 * carries its own generated adapter.
 */
package com.renvivex.common.dto.code

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShortCodeStatusResponse(
    val subscriptions: Subscriptions? = null,
    val refreshToken: String? = null,
) {
    @JsonClass(generateAdapter = true)
    data class Subscriptions(
        val adobe: String? = null,
        val paramountplus: String? = null,
    )
}
