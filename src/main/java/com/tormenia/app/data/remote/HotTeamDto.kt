/*
 * Holds one team's recent results for kotlinx.serialization decoding; defaults make each missing
 * field empty, zero or null.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class HotTeamDto(
    val teamId: String = "",
    val teamName: String = "",
    val sport: String? = null,
    val leagueSlug: String = "",
    val last10: String = "",
    val wins: Int = 0,
    val losses: Int = 0,
    val draws: Int = 0,
    val streak: String = ""
)
