/*
 * Loads the played and live games for one date, groups them by league with a display name and
 * sport, and publishes everything, including the active sport and league filters, through one
 * StateFlow. selectDate and backToToday reset the selection and call load. load cancels any
 * running load and, for today, may step back up to three days to find played games. For today
 * only, it also attaches one pick per game from the day's parlays. selectSport and selectLeague
 * only rerun applyFilters over the groups already loaded, so filtering never calls the repository.
 */
package com.tormenia.app.ui.screens.resultados

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tormenia.app.data.DataResult
import com.tormenia.app.data.remote.GameDto
import com.tormenia.app.data.remote.ParlayLegDto
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.screens.today.LeagueGroup
import com.tormenia.app.util.Format
import com.tormenia.app.util.Labels
import java.time.LocalDate
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Resultados: todos los partidos ya jugados o en juego, agrupados por liga.
 *
 * Si la fecha pedida es hoy y aún no hay partidos jugados, se retrocede hasta
 * tres días buscando el último día con resultados.
 */
class ResultadosViewModel(private val repo: PgRepository) : ViewModel() {

    /**
     * Single source of UI state; every writer goes through copy so fields it does not touch keep
     * their values.
     */
    private val _state = MutableStateFlow(ResultadosUiState())
    val state: StateFlow<ResultadosUiState> = _state.asStateFlow()
    /**
     * Holds the running load coroutine so the next load can cancel it.
     */
    private var loadJob: Job? = null

    init { load() }

    fun selectDate(date: String, jumpBack: Boolean = true) {
        // Sport, league and autoJumped describe the previous date, so they are cleared before
        // loading; jumpBack decides whether an empty today may fall back to earlier days.
        _state.value = _state.value.copy(date = date, selectedSport = null, selectedLeague = null, autoJumped = false)
        load(jumpBack)
    }

    /** Vuelve a hoy tras el salto automático, sin saltar otra vez aunque hoy no tenga resultados. */
    fun backToToday() = selectDate(Format.todayVet(), jumpBack = false)

    fun selectSport(sport: String?) {
        // A league belongs to one sport, so changing sport drops the league choice.
        _state.value = _state.value.copy(selectedSport = sport, selectedLeague = null)
        applyFilters()
    }

    fun selectLeague(slug: String?) {
        _state.value = _state.value.copy(selectedLeague = slug)
        applyFilters()
    }

    private fun applyFilters() {
        val s = _state.value
        val bySport = if (s.selectedSport == null) s.groups else s.groups.filter { it.sport == s.selectedSport }
        // Keeps the league only if it is still among the sport's groups, so a reload whose data
        // lacks that league resets it to null instead of showing nothing.
        val league = if (s.selectedLeague == null || bySport.none { it.slug == s.selectedLeague }) null else s.selectedLeague
        val visible = if (league == null) bySport else bySport.filter { it.slug == league }
        // leagues stays empty while no sport is selected, so league choices only exist within a
        // chosen sport.
        _state.value = s.copy(
            filteredGroups = visible,
            leagues = if (s.selectedSport == null) emptyList() else bySport,
            selectedLeague = league,
        )
    }

    fun load(jumpBack: Boolean = true) {
        // A newer load replaces the one still running, so an older date never lands last.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            val requestedDate = _state.value.date
            val todayVet = Format.todayVet()
            // Fallback applies only when jumpBack is true and the requested date equals
            // Format.todayVet().
            val isInitialToday = jumpBack && requestedDate == todayVet
            var resolvedDate = requestedDate
            var resolvedResult = repo.games(league = null, date = resolvedDate)
            // Falls back only on a successful fetch with no played games; an error for today is
            // kept and reported below.
            if (isInitialToday && resolvedResult is DataResult.Success && playedOf(resolvedResult.data).isEmpty()) {
                // LocalDate.parse expects ISO yyyy-MM-dd, so the date string must use that form.
                var fallbackDate = LocalDate.parse(resolvedDate)
                // attempt runs 1..3: from day D it tries D-1, D-2, D-3 and stops at the first with
                // played games. Failed fetches are skipped, and if none succeeds, resolvedDate
                // stays D with its empty result.
                for (attempt in 1 until 4) {
                    fallbackDate = fallbackDate.minusDays(1)
                    val previous = fallbackDate.toString()
                    val previousResult = repo.games(league = null, date = previous)
                    if (previousResult is DataResult.Success && playedOf(previousResult.data).isNotEmpty()) {
                        resolvedDate = previous
                        resolvedResult = previousResult
                        break
                    }
                }
            }
            val gamesResult = resolvedResult
            // A failed leagues fetch is tolerated: names fall back to the slug and sports to the
            // games.
            val leaguesResult = repo.leagues()

            val leagueMeta: Map<String, Pair<String, String>> =
                if (leaguesResult is DataResult.Success)
                    leaguesResult.data.associate { it.slug to (it.name to it.sport) }
                else emptyMap()

            // On error, the previous groups and date stay in state; only loading, error and
            // offline change.
            if (gamesResult is DataResult.Error) {
                _state.value = _state.value.copy(
                    loading = false, error = gamesResult.message, offline = gamesResult.offline
                )
                return@launch
            }
            val games = playedOf((gamesResult as DataResult.Success).data)

            val groups = games.groupBy { it.leagueSlug }.map { (slug, list) ->
                val meta = leagueMeta[slug]
                val name = meta?.first
                    ?: slug.removePrefix("soccer-").split("-").joinToString(" ") {
                        it.replaceFirstChar { c -> c.uppercase() }
                    }
                // Sport comes from league metadata, else the first game, else an empty string.
                val sport = meta?.second ?: list.firstOrNull()?.sport ?: ""
                LeagueGroup(
                    slug = slug,
                    name = name,
                    sport = sport,
                    games = list.sortedBy { it.startTimeUtc },
                )
            }.sortedWith(
                compareBy({ Labels.leagueOrder(it.sport, it.slug) }, { it.name })
            )

            // Nuestro pick por partido: tomamos, de todos los parlays del día, la
            // pata con MAYOR probabilidad calibrada (p_true) por id de partido.
            // Solo disponible para el día de hoy.
            var ourPicks: Map<String, PickResult> = emptyMap()
            // Rechecks today, so a date reached by jumping back gets no picks.
            if (resolvedDate == Format.todayVet()) {
                val parleysResult = repo.parleysToday()
                // The !! holds because groupBy never produces an empty list.
                if (parleysResult is DataResult.Success) {
                    // UNA pata por partido: la de mayor p_true.
                    val bestByGame: Map<String, ParlayLegDto> =
                        parleysResult.data.items.flatMap { it.legs }
                            .groupBy { it.gameId }
                            .mapValues { (_, legs) -> legs.maxByOrNull { it.pTrue }!! }
                    ourPicks = games.mapNotNull { game ->
                        val leg = bestByGame[game.id] ?: return@mapNotNull null
                        val side = leg.side
                        val homeScore = game.home.score
                        val awayScore = game.away.score
                        // hit stays null for live games, missing scores or sides other than home
                        // and away.
                        val won: Boolean? = if (game.status == "finished" &&
                            homeScore != null && awayScore != null
                        ) {
                            // Solo los picks de ganador (home/away) se resuelven con el marcador.
                            if (side == "home" || side == "away") {
                                // Equal scores give "draw", so a 1-1 game with side "home" yields
                                // hit false.
                                val actual = when {
                                    homeScore > awayScore -> "home"
                                    awayScore > homeScore -> "away"
                                    else -> "draw"
                                }
                                side == actual
                            } else null
                        } else null
                        game.id to PickResult(side = side, hit = won)
                    }.toMap()
                }
            }

            // True only when the fallback moved the date, which sets autoJumped.
            val dateChanged = resolvedDate != _state.value.date
            // Deportes presentes en el día.
            val sports = groups.map { it.sport }.distinct().sortedBy { Labels.leagueOrder(it, it) }

            // A successful load clears error and offline and records whether the games came from
            // cache.
            _state.value = _state.value.copy(
                date = resolvedDate,
                loading = false,
                error = null,
                offline = false,
                fromCache = gamesResult.fromCache,
                groups = groups,
                sports = sports,
                autoJumped = dateChanged,
                pickResultByGame = ourPicks,
            )
            applyFilters() // re-aplica la selección (deporte/liga) sobre los nuevos datos
        }
    }

    // "Jugados": finalizados y en vivo (los que ya tienen resultado/marcador).
    private fun playedOf(games: List<GameDto>) =
        games.filter { it.status == "finished" || it.status == "live" }
}
