/*
 * Renders HomeHeader as a list item, using the date from the shared UI state and the callback that
 * opens resultados.
 */
package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class TodayHeaderItem(
    private val onResultados: () -> Unit,
    private val state: State<TodayUiState>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        HomeHeader(state.value.date, onResultados)
    }
}
