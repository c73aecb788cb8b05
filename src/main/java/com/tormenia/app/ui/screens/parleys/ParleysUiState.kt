/*
 * Holds the parleys screen state: today's load status, the legs that can be picked, the selection,
 * the stake, and the simulation progress, result or error.
 */
package com.tormenia.app.ui.screens.parleys

import com.tormenia.app.data.remote.ParlayDto
import com.tormenia.app.data.remote.ParlayLegDto
import com.tormenia.app.data.remote.ParleysTodayDto
import com.tormenia.app.ui.UiState

/**
 * The defaults start in Loading, with no legs and no selection, a stake of 1.0 units, and no
 * simulation.
 */
data class ParleysUiState(
    val today: UiState<ParleysTodayDto> = UiState.Loading,
    val availableLegs: List<ParlayLegDto> = emptyList(),
    val selectedLegIds: Set<String> = emptySet(),
    val stakeUnits: Double = 1.0,
    val simulating: Boolean = false,
    val simulateResult: ParlayDto? = null,
    val simulateError: String? = null
)
