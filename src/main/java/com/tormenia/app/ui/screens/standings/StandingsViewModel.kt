/*
 * Holds the Standings tab state as a single StateFlow that is replaced through copy on every
 * change. Construction starts loading the league list. It picks a default sport and league and
 * then fetches that league's table. selectSport, selectLeague and retry reset the loading flags
 * and rows before calling loadLeague. Only one table request is kept running at a time, so a later
 * selection replaces an earlier one.
 */
package com.tormenia.app.ui.screens.standings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tormenia.app.data.DataResult
import com.tormenia.app.data.remote.LeagueDto
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.util.Labels
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Estado de la pestaña Tabla: resuelve el deporte y la liga por defecto y carga la
 * clasificación de la liga elegida.
 */
class StandingsViewModel(private val repo: PgRepository) : ViewModel() {

    private val _state = MutableStateFlow(StandingsUiState())
    val state: StateFlow<StandingsUiState> = _state.asStateFlow()
    /**
     * The table request in flight, or null before the first one; loadLeague cancels it before
     * starting another.
     */
    private var leagueJob: Job? = null

    init { loadLeagues() }

    private fun loadLeagues() {
        viewModelScope.launch {
            // The favorite team is read once from preferences before the leagues are fetched.
            // first() suspends until the preference flow emits.
            _state.value = _state.value.copy(favoriteTeam = repo.prefs.favoriteTeam.first())
            when (val r = repo.leagues()) {
                is DataResult.Success -> {
                    // A league whose hasGames is null is kept; only an explicit false drops it.
                    // The remaining leagues are ordered by Labels.leagueOrder and then by name.
                    val leagues = r.data
                        .filter { it.hasGames != false }
                        .sortedWith(
                            compareBy<LeagueDto> { Labels.leagueOrder(it.sport, it.slug) }
                                .thenBy { it.name },
                        )
                    val sports = leagues.map { it.sport }
                        .distinct()
                        .sortedBy { Labels.leagueOrder(it, it) }
                    val defaultSport = sports.firstOrNull()
                    // The default is the first league of the first sport in the sorted list; with
                    // no leagues both values are null.
                    val defaultLeague = leagues.firstOrNull { it.sport == defaultSport }?.slug
                    _state.value = _state.value.copy(
                        leagues = leagues,
                        sports = sports,
                        selectedSport = defaultSport,
                        selected = defaultLeague,
                    )
                    // loading stays true until loadLeague finishes. With no league it is cleared
                    // here and rows stay empty.
                    if (defaultLeague != null) loadLeague(defaultLeague)
                    else _state.value = _state.value.copy(loading = false)
                }
                is DataResult.Error -> _state.value = _state.value.copy(
                    loading = false,
                    error = r.message,
                    offline = r.offline,
                )
            }
        }
    }

    /**
     * Selecciona un deporte: elige su liga por defecto y carga la tabla.
     */
    fun selectSport(sport: String) {
        // Choosing the current sport again neither reloads nor clears the table.
        if (_state.value.selectedSport == sport) return
        val league = _state.value.leagues.firstOrNull { it.sport == sport }?.slug
        _state.value = _state.value.copy(
            selectedSport = sport,
            selected = league,
            loading = true,
            error = null,
            offline = false,
            rows = emptyList(),
        )
        // A sport with no league in the list leaves selected null and stops loading with empty
        // rows.
        if (league != null) loadLeague(league) else _state.value = _state.value.copy(loading = false)
    }

    /** Selecciona una liga y carga su tabla. */
    fun selectLeague(slug: String) {
        if (_state.value.selected == slug) return
        _state.value = _state.value.copy(
            selected = slug,
            loading = true,
            error = null,
            offline = false,
            rows = emptyList(),
        )
        loadLeague(slug)
    }

    fun retry() {
        // With no leagues loaded the leagues themselves are fetched again.
        val slug = _state.value.selected ?: _state.value.leagues.firstOrNull()?.slug
        _state.value = _state.value.copy(loading = true, error = null, offline = false)
        if (slug != null) loadLeague(slug) else loadLeagues()
    }

    private fun loadLeague(slug: String) {
        // Only the newest league's table may land.
        leagueJob?.cancel()
        leagueJob = viewModelScope.launch {
            // On error the existing rows are left in place. selectSport and selectLeague have
            // already emptied them, but retry has not.
            when (val r = repo.standings(slug)) {
                is DataResult.Success -> _state.value = _state.value.copy(
                    loading = false,
                    rows = r.data,
                )
                is DataResult.Error -> _state.value = _state.value.copy(
                    loading = false,
                    error = r.message,
                    offline = r.offline,
                )
            }
        }
    }
}
