package com.tormenia.app.ui.screens.today

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State

import com.tormenia.app.data.remote.GameDto

import kotlin.Function3

internal class LeagueGameItem(
    private val onGameClick: (String) -> Unit,
    private val state: State<TodayUiState>,
) : Function3<GameDto, Composer, Int, Unit> {
    override fun invoke(
        game: GameDto,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // prediction is null when pickByGame has no leg keyed by this game's id. The click
        // callback is passed through unchanged.
        GameCard(
            g = game,
            prediction = state.value.pickByGame[game.id],
            onClick = onGameClick,
            `$composer` = `$composer`,
            // Forward only the change bits of the game argument.
            `$changed` = `$changed` and 0xe,
        )
    }
}
