/*
 * Models one game decoded from JSON, with the home and away teams as nested objects.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

/**
 * JSON missing venue or hasOdds still decodes by using their defaults.
 */
@Serializable
data class GameDto(
    val id: String,
    val leagueSlug: String,
    val sport: String,
    val status: String,
    val startTimeUtc: String,
    val startTimeVet: String,
    val home: GameTeamDto,
    val away: GameTeamDto,
    val venue: String? = null,
    val hasOdds: Boolean = false,
)
