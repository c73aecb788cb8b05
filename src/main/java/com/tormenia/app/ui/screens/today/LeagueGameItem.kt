/*
 * Draws a single game as a GameCard, paired with its parlay leg from the current TodayUiState.
 */
package com.tormenia.app.ui.screens.today

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.tormenia.app.data.remote.GameDto

internal class LeagueGameItem(
    private val onGameClick: (String) -> Unit,
    private val state: State<TodayUiState>,
) {
    @Composable
    operator fun invoke(game: GameDto) {
        // The prediction is null when pickByGame has no entry for game.id.
        GameCard(
            g = game,
            prediction = state.value.pickByGame[game.id],
            onClick = onGameClick,
        )
    }
}
