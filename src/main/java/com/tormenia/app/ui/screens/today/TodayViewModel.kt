/*
 * Builds the screen state for one date's games. Each load fetches that date's games and league
 * metadata and groups the games by league. Only when the date is today does it add hot teams,
 * calibrated picks and parlay legs. It then publishes one combined state to a single
 * MutableStateFlow, which is exposed read-only. Init reads the favorite team once and starts the
 * first load. The date lives in the state, so selectDate must store it before calling load.
 */
package com.tormenia.app.ui.screens.today

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tormenia.app.data.DataResult
import com.tormenia.app.data.remote.HotTeamDto
import com.tormenia.app.data.remote.ParlayLegDto
import com.tormenia.app.data.remote.TopPickDto
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.util.Format
import com.tormenia.app.util.Labels
import com.tormenia.app.util.Risk
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class TodayViewModel(private val repo: PgRepository) : ViewModel() {
    private val _state = MutableStateFlow(TodayUiState())
    val state: StateFlow<TodayUiState> = _state.asStateFlow()
    /**
     * Holds the running load so that the next call can cancel it.
     */
    private var loadJob: Job? = null

    init {
        viewModelScope.launch {
            _state.value = _state.value.copy(favoriteTeam = repo.prefs.favoriteTeam.first())
        }
        load()
    }

    fun load() {
        // A newer load replaces the one still running, so another date's games never land last.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The previous groups and picks stay in the state while loading; only the loading flag
            // and the error change.
            _state.value = _state.value.copy(loading = true, error = null)
            val date = _state.value.date
            // Picks, parlays and hot teams are fetched only when this date string exactly equals
            // today's.
            val isToday = (date == Format.todayVet())

            // Todos los juegos de la fecha + metadatos de ligas.
            val gamesRes = repo.games(null, date)
            val leaguesRes = repo.leagues()
            // If the leagues call fails, the map is empty, so each group falls back to prettySlug
            // for its name and to its first game's sport.
            val ligaInfo = (leaguesRes as? DataResult.Success)?.data
                ?.associate { it.slug to (it.name to it.sport) } ?: emptyMap()

            val games = when (gamesRes) {
                is DataResult.Error -> {
                    // On a games error the earlier groups and picks are kept; only loading, error
                    // and offline are updated.
                    _state.value = _state.value.copy(loading = false, error = gamesRes.message, offline = gamesRes.offline)
                    return@launch
                }
                is DataResult.Success -> gamesRes.data
            }
            val fromCache = gamesRes.fromCache

            val groups = games.groupBy { it.leagueSlug }.map { (slug, list) ->
                val info = ligaInfo[slug]
                val name = info?.first ?: prettySlug(slug)
                val sport = info?.second ?: (list.firstOrNull()?.sport ?: "")
                LeagueGroup(slug, name, sport, list.sortedBy { it.startTimeUtc })
            }.sortedWith(compareBy({ Labels.leagueOrder(it.sport, it.slug) }, { it.name }))

            // Picks + parley: solo aplican a la fecha de hoy.
            var featured: FijaUi? = null
            var legsByGame = emptyMap<String, ParlayLegDto>()
            var picks: List<TopPickDto> = emptyList()
            var hotTeams: List<HotTeamDto> = emptyList()
            // An Error from any of these today-only calls is ignored and leaves its empty default.
            // Hot teams keep only streaks starting with "W", capped at eight.
            if (isToday) {
                // Rachas ganadoras (hasta 8 equipos).
                (repo.hotTeams() as? DataResult.Success)?.data?.teams
                    ?.filter { it.streak.startsWith("W") }
                    ?.take(8)?.let { hotTeams = it }
                // Picks calibrados del modelo.
                val picksRes = repo.picksToday()
                if (picksRes is DataResult.Success) {
                    picks = picksRes.data.picks
                    // el primer pick = "La Fija"
                    picks.firstOrNull()?.let { p ->
                        val emoji = Risk.pickBadge(p.pModel).first
                        // A missing american price becomes 0 and a missing decimal becomes 0.0.
                        // pickLabel is passed in two argument positions.
                        val leg = ParlayLegDto(p.gameId, p.leagueSlug, p.marketType, p.side, p.line,
                            p.american ?: 0, p.decimal ?: 0.0, p.pModel, p.homeName, p.awayName,
                            p.pickLabel, p.startTimeVet, p.pickLabel, p.sport)
                        featured = FijaUi(leg, emoji, p.reasons.firstOrNull())
                    }
                }
                when (val res = repo.parleysToday()) {
                    is DataResult.Success -> {
                        val legs = res.data.items.flatMap { it.legs }
                        // For each game, the leg with the highest pTrue across all parlays wins;
                        // for example, legs at 0.6 and 0.7 for one game keep 0.7. maxBy cannot
                        // throw here because groupBy never yields an empty list.
                        legsByGame = legs.groupBy { it.gameId }.mapValues { (_, ls) -> ls.maxBy { it.pTrue } }
                        // Fallback: si no hay pick calibrado, usa el parley como La Fija.
                        if (featured == null) {
                            // The fallback considers only legs for games on this date whose status
                            // is exactly "scheduled".
                            val schedIds = games.filter { it.status == "scheduled" }.map { it.id }.toSet()
                            legsByGame.values
                                .filter { it.gameId in schedIds }
                                .maxByOrNull { it.pTrue }
                                ?.let { top ->
                                    val emoji = Risk.pickBadge(top.pTrue).first
                                    // This is one more request; if it fails, the reason is null.
                                    val reason = (repo.prediction(top.gameId) as? DataResult.Success)?.data?.reasons?.firstOrNull()
                                    featured = FijaUi(top, emoji, reason)
                                }
                        }
                    }
                    is DataResult.Error -> { /* sin parley hoy */ }
                }
            }

            // A successful load clears offline, while fromCache comes from the games result alone.
            _state.value = _state.value.copy(
                loading = false, error = null, offline = false,
                fromCache = fromCache, groups = groups, fija = featured, pickByGame = legsByGame,
                topPicks = picks, hotTeams = hotTeams
            )
        }
    }

    fun selectDate(date: String) {
        // The date must be stored before load, because load reads it from the state.
        _state.value = _state.value.copy(date = date)
        load()
    }

    private fun prettySlug(slug: String): String =
        slug.removePrefix("soccer-").split("-").joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } }
}
