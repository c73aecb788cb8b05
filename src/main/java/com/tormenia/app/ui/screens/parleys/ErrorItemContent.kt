/*
 * Shows an error row in a lazy list, with a retry action that calls the view model's load again.
 * It shows the offline string when the error is flagged offline, and otherwise the error's own
 * message.
 */
package com.tormenia.app.ui.screens.parleys

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.tormenia.app.R
import com.tormenia.app.data.remote.ParleysTodayDto
import com.tormenia.app.ui.UiState
import com.tormenia.app.ui.components.ErrorState

internal class ErrorItemContent(
    private val today: UiState<ParleysTodayDto>,
    private val vm: ParleysViewModel
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Only use this when today is a UiState.Error, because the cast below throws for any other
        // state. The retry callback is remembered per vm, so the same reference is kept across
        // recompositions.
        ErrorState(
            message = with(today as UiState.Error) { if (offline) stringResource(R.string.state_offline) else message },
            onRetry = remember(vm) { vm::load }
        )
    }
}
