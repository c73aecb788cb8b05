/*
 * Draws the header row for one league group, showing its name, its sport and how many games it
 * holds.
 */
package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.tormenia.app.ui.screens.resultados.LeagueHeader

internal class LeagueHeaderItem(
    private val group: LeagueGroup,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        LeagueHeader(
            name = group.name,
            sport = group.sport,
            count = group.games.size,
        )
    }
}
