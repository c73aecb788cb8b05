/*
 * Serializable data for one game: home and away form, head-to-head entries, best odds and line
 * movement; only gameId is required, and absent fields default to null or empty lists.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class DateroDto(
    val gameId: String,
    val homeForm: TeamFormDto? = null,
    val awayForm: TeamFormDto? = null,
    val h2h: List<H2hEntryDto> = emptyList(),
    val bestOdds: List<BestOddsDto> = emptyList(),
    val lineMovement: List<LineMovementDto> = emptyList(),
)
