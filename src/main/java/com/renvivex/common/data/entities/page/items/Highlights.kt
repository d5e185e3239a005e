/*
 * Holds the team, score, league and schedule details for one game; every property has a default,
 * which the generated adapter uses for keys missing from the JSON.
 */
package com.renvivex.common.data.entities.page.items

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Highlights(
    var homeTeamLogo: String = "",
    var homeTeamScore: String = "",
    var homeTeamNickName: String = "",
    var awayTeamNickName: String = "",
    var awayTeamLogo: String = "",
    var awayTeamScore: String = "",
    var scheduledDateTime: Long = 0L,
    var leagueName: String = "",
    var leagueLogo: String = "",
    var gameDetail: String = ""
)
