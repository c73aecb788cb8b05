/*
 * Holds what the results screen shows for one date, starting on today's date in a loading state
 * with no groups, filters or pick results.
 */
package com.tormenia.app.ui.screens.resultados

import com.tormenia.app.ui.screens.today.LeagueGroup
import com.tormenia.app.util.Format

/**
 * Keeps both the full groups and a separate filteredGroups list, next to nullable sport and league
 * selections.
 */
data class ResultadosUiState(
    val date: String = Format.todayVet(),
    val loading: Boolean = true,
    val error: String? = null,
    val offline: Boolean = false,
    val fromCache: Boolean = false,
    val groups: List<LeagueGroup> = emptyList(),
    val filteredGroups: List<LeagueGroup> = emptyList(),
    val sports: List<String> = emptyList(),
    val selectedSport: String? = null,
    val leagues: List<LeagueGroup> = emptyList(),
    val selectedLeague: String? = null,
    val autoJumped: Boolean = false,
    /** Resultados de picks por partido. */
    val pickResultByGame: Map<String, PickResult> = emptyMap(),
)
