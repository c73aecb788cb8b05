package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State

import kotlin.collections.drop
import kotlin.Function3

internal class TodayScreenTopPicksItem(
    private val onGameClick: (String) -> Unit,
    private val state: State<TodayUiState>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$item`: LazyItemScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // Skips the first top pick. With zero or one pick the row gets an empty list. Reading
        // state.value here recomposes the item when the state changes.
        TopPicksRow(
            picks = state.value.topPicks.drop(1),
            onGameClick = onGameClick,
            `$composer` = `$composer`,
            `$changed` = 0,
        )
    }
}
