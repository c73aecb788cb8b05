/*
 * Draws one pickable parlay leg, checked when the leg's key is in the current selection, and
 * toggles that key through the view model on tap.
 */
package com.tormenia.app.ui.screens.crea

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.tormenia.app.data.remote.ParlayLegDto
import com.tormenia.app.ui.screens.parleys.ParleysUiState
import com.tormenia.app.ui.screens.parleys.ParleysViewModel
import com.tormenia.app.ui.screens.parleys.legKey

@Composable
internal fun CreaLegItem(leg: ParlayLegDto, vm: ParleysViewModel, state: State<ParleysUiState>) {
    // Reading state.value here makes the item redraw whenever the view model publishes a new
    // selection.
    val ui = state.value
    val key = leg.legKey()
    val selected = key in ui.selectedLegIds
    // The checkmark follows the toggle only after the view model updates selectedLegIds.
    SelectableLeg(leg = leg, checked = selected, onClick = { vm.toggleLeg(leg.legKey()) })
}
