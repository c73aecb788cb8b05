/*
 * Exposes the view model's savePlayedPick as a bound, no-argument callback.
 */
package com.tormenia.app.ui.screens.detail

private fun savePlayedPickAction(viewModel: GameDetailViewModel): () -> Unit = viewModel::savePlayedPick
