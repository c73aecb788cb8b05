/*
 * Describes one team's row in a standings table, decoded with kotlinx.serialization.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Only teamId and teamName must be present; any other field missing from the input decodes as
 * null.
 */
@Serializable
data class StandingRowDto(
    val group: String? = null,
    val position: Int? = null,
    val teamId: String,
    val teamName: String,
    val won: Int? = null,
    val lost: Int? = null,
    val draws: Int? = null,
    val points: Int? = null,
    val diff: Int? = null,
    val gamesBack: Double? = null,    // diferencia de partidos vs. el líder
    val streak: String? = null,
)
