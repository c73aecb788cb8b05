/*
 * Shows the today screen's error state as a list item, with a retry button that calls load on the
 * view model.
 */
package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.tormenia.app.R
import com.tormenia.app.ui.components.ErrorState

internal class TodayErrorItem(
    private val viewModel: TodayViewModel,
    private val state: State<TodayUiState>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Offline takes priority over any error text; when not offline, error must be non-null or
        // !! throws.
        val errorMessage = if (state.value.offline) stringResource(R.string.state_offline)
        else state.value.error!!
        ErrorState(errorMessage, onRetry = viewModel::load)
    }
}
