/*
 * Holds what the today screen draws: loading and connection flags, league groups, the fija,
 * per-game parlay legs, top picks and hot teams.
 */
package com.tormenia.app.ui.screens.today

import com.tormenia.app.data.remote.HotTeamDto
import com.tormenia.app.data.remote.ParlayLegDto
import com.tormenia.app.data.remote.TopPickDto
import com.tormenia.app.util.Format

/**
 * The defaults give a still-loading state with no data, dated by Format.todayVet() when the state
 * is built.
 */
data class TodayUiState(
    val date: String = Format.todayVet(),
    val loading: Boolean = true,
    val error: String? = null,
    val offline: Boolean = false,
    val fromCache: Boolean = false,
    val groups: List<LeagueGroup> = emptyList(),
    val fija: FijaUi? = null,
    /** Parlay leg keyed by game id, shown on the game cards. */
    val pickByGame: Map<String, ParlayLegDto> = emptyMap(),
    val favoriteTeam: String = "",
    val topPicks: List<TopPickDto> = emptyList(),
    val hotTeams: List<HotTeamDto> = emptyList(),
)
