/*
 * Turns the view model's retry into a plain no-argument callback.
 */
package com.tormenia.app.ui.screens.standings

private class StandingsRetryAction(
    private val viewModel: StandingsViewModel,
) : () -> Unit {
    override fun invoke() { viewModel.retry() }
}
