package com.renvivex.common.dto.token

import com.squareup.moshi.JsonClass

/** Body of the token call (read and written by TokenRequestJsonAdapter). */
@JsonClass(generateAdapter = true)
class TokenRequest {
    var packageCode: String? = null
    var userId: Long? = null
}
