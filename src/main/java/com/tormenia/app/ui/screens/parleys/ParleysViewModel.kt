/*
 * Keeps the parleys screen state: it loads today's legs, keeps one leg per game, and lets the user
 * toggle legs and change the stake. Each toggle or stake change re-runs a remote simulation once
 * at least two legs are picked. All screen data lives in one state flow that is replaced through
 * copy, and a single job handle ensures only the latest simulation can write its result. Two
 * extension functions give each leg a selection key and a display line.
 */
package com.tormenia.app.ui.screens.parleys

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tormenia.app.data.DataResult
import com.tormenia.app.data.remote.ParlayLegDto
import com.tormenia.app.data.remote.SimulateBody
import com.tormenia.app.data.remote.SimulateLegInput
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.UiState
import com.tormenia.app.ui.toUiState
import com.tormenia.app.util.ComboLine
import com.tormenia.app.util.Format
import com.tormenia.app.util.Labels
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel de la pantalla de parleys.
 *
 *  - El usuario arma su propio parley desde las patas del día.
 *  - Se simula automáticamente al cambiar patas o monto.
 */
class ParleysViewModel(private val repo: PgRepository) : ViewModel() {

    private val _state = MutableStateFlow(ParleysUiState())
    val state: StateFlow<ParleysUiState> = _state.asStateFlow()
    /**
     * Holds the running simulation so that a newer toggle, stake change or clear can cancel it.
     */
    private var simulateJob: Job? = null

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Only today changes here; the current legs and selection stay visible until the
            // request ends.
            _state.value = _state.value.copy(today = UiState.Loading)
            val result = repo.parleysToday()
            // Example: if game 7 offers legs with pTrue 0.55 and 0.62, only the 0.62 leg survives,
            // and the whole list is ordered from highest pTrue down.
            val legs = if (result is DataResult.Success) {
                result.data.items
                    .flatMap { it.legs }
                    // Una pata por juego: la de mayor pTrue.
                    .groupBy { it.gameId }
                    .map { (_, sameGame) -> sameGame.maxBy { it.pTrue } }
                    .sortedByDescending { it.pTrue }
            } else {
                // On a failed load the available legs are emptied while today carries the error.
                emptyList()
            }
            // Selected keys are not pruned here; keys with no matching leg are ignored because
            // every lookup filters availableLegs.
            _state.value = _state.value.copy(
                today = result.toUiState(),
                availableLegs = legs,
            )
        }
    }

    fun selectedLegs(): List<ParlayLegDto> {
        val current = _state.value
        // Legs come back in availableLegs order, which is highest pTrue first, not in the order
        // they were picked.
        return current.availableLegs.filter { it.legKey() in current.selectedLegIds }
    }

    fun toggleLeg(key: String) {
        val current = _state.value
        val selected = current.selectedLegIds.toMutableSet()
        // An unknown key changes nothing and starts no simulation.
        val leg = current.availableLegs.firstOrNull { it.legKey() == key } ?: return
        if (key in selected) {
            selected.remove(key)
        } else {
            // Solo una pata seleccionada por juego.
            val sameGameKeys = current.availableLegs
                .filter { it.gameId == leg.gameId }
                .map { it.legKey() }
                .toSet()
            // Example: with key A of game 7 selected, toggling key B of the same game drops A and
            // keeps B.
            selected.removeAll(sameGameKeys)
            selected.add(key)
        }
        _state.value = current.copy(selectedLegIds = selected, simulateError = null)
        autoSimulate()
    }

    fun setStake(units: Double) {
        // The value is stored as given, with no range check.
        _state.value = _state.value.copy(stakeUnits = units)
        autoSimulate()
    }

    fun clearSelection() {
        // Clears the result directly, without simulating; a simulation still running is dropped.
        simulateJob?.cancel()
        _state.value = _state.value.copy(selectedLegIds = emptySet(), simulateResult = null, simulateError = null)
    }

    private fun autoSimulate() {
        // Only the newest selection's reply may land.
        simulateJob?.cancel()
        val current = _state.value
        val legs = current.availableLegs.filter { it.legKey() in current.selectedLegIds }
        // Below two legs there is no request, and any earlier result is wiped. Example:
        // deselecting from two legs down to one clears the shown result.
        if (legs.size < 2) {
            _state.value = current.copy(simulateResult = null, simulating = false, simulateError = null)
            return
        }
        simulateJob = viewModelScope.launch {
            _state.value = _state.value.copy(simulating = true, simulateError = null)
            // The body is built from the snapshot taken before launch, so it reflects the stake
            // and legs of the call that started this job.
            val body = SimulateBody(
                stakeUnits = current.stakeUnits,
                legs = legs.map {
                    SimulateLegInput(
                        gameId = it.gameId,
                        marketType = it.marketType,
                        side = it.side,
                        line = it.line,
                        american = it.american,
                    )
                }
            )
            // Both branches reset simulating, so the spinner stops on success and on error.
            when (val r = repo.simulate(body)) {
                is DataResult.Success -> _state.value =
                    _state.value.copy(simulating = false, simulateResult = r.data)
                is DataResult.Error -> _state.value =
                    _state.value.copy(simulating = false, simulateError = r.message)
            }
        }
    }
}

/** Identificador estable de una pata para la selección. */
fun ParlayLegDto.legKey(): String =
    "$gameId|$marketType|$side|${line ?: 0.0}"

/**
 * Builds the display line for a leg. The title is shown as away @ home when both names are
 * present, and otherwise falls back to the market label.
 */
fun ParlayLegDto.toComboLine(): ComboLine {
    val title = if (!awayName.isNullOrBlank() && !homeName.isNullOrBlank()) {
        "${awayName} @ ${homeName}"
    } else {
        Labels.marketLabel(marketType)
    }
    // Falls back from pickLabel to pickName to a side name, passing side itself in place of any
    // missing team name.
    val label = pickLabel?.takeIf { it.isNotBlank() } ?: pickName?.takeIf { it.isNotBlank() }
    ?: Labels.sideNameByTeams(side, homeName ?: side, awayName ?: side)
    return ComboLine(
        matchup = title,
        pick = "$label · ${Labels.marketLabel(marketType)}",
        odds = Format.american(american),
    )
}
