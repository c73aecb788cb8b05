/*
 * Turns the today screen's date picker into a lazy-list item: it reads the current date from the
 * shared UI state and sends each pick to selectDate on the view model.
 */
package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.tormenia.app.ui.screens.resultados.DateSelector

internal class DateSelectorItem(
    private val viewModel: TodayViewModel,
    private val state: State<TodayUiState>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        DateSelector(
            current = state.value.date,
            onPick = viewModel::selectDate,
        )
    }
}
