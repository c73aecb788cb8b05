/*
 * Holds the immutable standings screen state. The defaults describe a first load in progress, with
 * no sport or league selected, no error and no rows.
 */
package com.tormenia.app.ui.screens.standings

import com.tormenia.app.data.remote.LeagueDto
import com.tormenia.app.data.remote.StandingRowDto

data class StandingsUiState(
    val leagues: List<LeagueDto> = emptyList(),
    val sports: List<String> = emptyList(),
    val selectedSport: String? = null,
    val selected: String? = null,
    val loading: Boolean = true,
    val error: String? = null,
    val offline: Boolean = false,
    val rows: List<StandingRowDto> = emptyList(),
    val favoriteTeam: String = "",
)
