/*
 * Holds the record screen's chosen range, default "30d", and its summary state.
 */
package com.tormenia.app.ui.screens.record

import com.tormenia.app.data.remote.RecordSummaryDto
import com.tormenia.app.ui.UiState

data class RecordUiState(
    val range: String = "30d",
    val record: UiState<RecordSummaryDto> = UiState.Loading,
)
