/*
 * Renders the top-picks row from the current TodayUiState, passing clicks on to onGameClick.
 */
package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class TodayScreenTopPicksItem(
    private val onGameClick: (String) -> Unit,
    private val state: State<TodayUiState>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // drop(1) leaves out the first pick, so zero or one pick gives an empty list.
        TopPicksRow(
            picks = state.value.topPicks.drop(1),
            onGameClick = onGameClick,
        )
    }
}
