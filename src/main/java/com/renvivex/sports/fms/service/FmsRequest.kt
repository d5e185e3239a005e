/*
 * Moshi-generated adapters read and write these three nested objects. Every field is nullable and
 * defaults to null, so a request may carry any subset of them. Property names match the JSON keys
 * one for one.
 */
package com.renvivex.sports.fms.service

import com.squareup.moshi.JsonClass

/** Request body of the "fms" service (read and written by FmsRequestJsonAdapter and its nested adapters). */
@JsonClass(generateAdapter = true)
class FmsRequest {
    var app: App? = null
    var device: DeviceInfo? = null
    var identifiers: Identifiers? = null

    @JsonClass(generateAdapter = true)
    data class App(val bundle: String? = null, val webhost: String? = null, val googledai: Int? = null, val coppa: Int? = null)

    @JsonClass(generateAdapter = true)
    data class DeviceInfo(val lat: Int? = null, val ip: String? = null, val ua: String? = null)

    @JsonClass(generateAdapter = true)
    data class Identifiers(
        val ifa: String? = null, val ifatype: String? = null, val emailhash: String? = null,
        val subscriberid: String? = null, val userid: String? = null, val idfv: String? = null
    )
}
