package com.renvivex.common.dto.stats

import com.squareup.moshi.JsonClass

/** A game's score line from the scoring API (read by GameJsonAdapter). */
@JsonClass(generateAdapter = true)
data class Game(
    val gameId: String? = null,
    val leagueId: String? = null,
    val scheduledTime: String? = null,
    val homeTeam: Team? = null,
    val homeTeamId: String? = null,
    val awayTeam: Team? = null,
    val awayTeamId: String? = null,
    val homeTeamScore: String? = null,
    val awayTeamScore: String? = null,
    val gameTypeDetail: String? = null,
    val leagueName: String? = null,
    val gameStatusDesc: String? = null
)
