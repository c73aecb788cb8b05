package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

private class DateSelectorItem(
    private val viewModel: TodayViewModel,
    private val state: State<TodayUiState>,
) : @Composable LazyItemScope.() -> Unit {

    /**
     * `state.value.date` is read during composition, so the selector redraws whenever the state's
     * date changes.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        DateSelector(
            current = state.value.date,
            onSelect = viewModel::selectDate,
        )
    }
}
