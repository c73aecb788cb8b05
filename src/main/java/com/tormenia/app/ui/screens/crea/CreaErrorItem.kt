/*
 * Shows the error row of a lazy list, with either an offline message or the error's own text, and
 * a retry that reloads through the view model.
 */
package com.tormenia.app.ui.screens.crea

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tormenia.app.R
import com.tormenia.app.data.remote.ParleysTodayDto
import com.tormenia.app.ui.UiState
import com.tormenia.app.ui.components.ErrorState
import com.tormenia.app.ui.screens.parleys.ParleysViewModel

@Composable
internal fun LazyItemScope.CreaErrorItem(today: UiState<ParleysTodayDto>, vm: ParleysViewModel) {
    ErrorState(
        if ((today as UiState.Error).offline) stringResource(R.string.state_offline) else today.message,
        onRetry = vm::load,
    )
}
