/*
 * Shows the text beside the save-pick control inside a row, driven by the detail UI state.
 */
package com.tormenia.app.ui.screens.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.tormenia.app.R

@Composable
private fun RowScope.PlayedPickLabel(state: State<DetailUiState>) {
    // Reading state.value here recomposes the label when savedPick flips; unsaved shows a
    // clipboard emoji before the play text.
    Text(
        if (state.value.savedPick) stringResource(R.string.myrecord_saved) else "📋 ${stringResource(R.string.myrecord_play)}",
        fontSize = 13.sp,
    )
}
