package com.renvivex.common.dto.token

import com.squareup.moshi.JsonClass

/** Answer of the token call (read by TokenResponseJsonAdapter). */
@JsonClass(generateAdapter = true)
class TokenResponse {
    var token: String? = null
}
