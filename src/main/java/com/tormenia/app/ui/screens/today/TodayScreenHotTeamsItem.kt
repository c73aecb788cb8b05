package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class TodayScreenHotTeamsItem(
    private val state: State<TodayUiState>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Reading state.value inside the item recomposes it on state changes.
        HotTeamsRow(teams = state.value.hotTeams)
    }
}
