/*
 * Holds the game detail screen's state, with the game, prediction, odds and datero each loading on
 * their own, plus whether the pick is saved.
 */
package com.tormenia.app.ui.screens.detail

import com.tormenia.app.data.remote.DateroDto
import com.tormenia.app.data.remote.GameDto
import com.tormenia.app.data.remote.GameOddsDto
import com.tormenia.app.data.remote.PredictionDto
import com.tormenia.app.ui.UiState

/**
 * Each section starts as Loading, so a new instance shows every section loading.
 */
data class DetailUiState(
    val game: UiState<GameDto> = UiState.Loading,
    val prediction: UiState<PredictionDto> = UiState.Loading,
    val odds: UiState<GameOddsDto> = UiState.Loading,
    val datero: UiState<DateroDto> = UiState.Loading,
    val savedPick: Boolean = false,
)
