/*
 * Wraps a generation timestamp string and a team list; both default to empty when absent.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class HotTeamsDto(
    val generatedAtUtc: String = "",
    val teams: List<HotTeamDto> = emptyList()
)
