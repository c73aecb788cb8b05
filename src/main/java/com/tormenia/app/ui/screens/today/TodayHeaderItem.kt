package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

private class TodayHeaderItem(
    private val onResultados: () -> Unit,
    private val state: State<TodayUiState>,
) : @Composable LazyItemScope.() -> Unit {

    /**
     * Reading `state.value` during composition makes the header recompose when the date in the
     * state changes.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        HomeHeader(state.value.date, onResultados)
    }
}
