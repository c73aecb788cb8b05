package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State

import kotlin.Function3

internal class TodayScreenHotTeamsItem(
    private val state: State<TodayUiState>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$item`: LazyItemScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // Reading state.value inside the item recomposes it on state changes. A $changed of 0
        // leaves HotTeamsRow to compare its own arguments.
        HotTeamsRow(teams = state.value.hotTeams, `$composer` = `$composer`, `$changed` = 0)
    }
}
