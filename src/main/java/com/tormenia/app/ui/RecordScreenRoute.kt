/*
 * Shows the record screen with the repository alone and hands it no navigation callbacks.
 */
package com.tormenia.app.ui

import androidx.compose.runtime.Composable

import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.screens.record.RecordScreen

@Composable
internal fun RecordScreenRoute(
    repo: PgRepository
) {
    RecordScreen(repo)
}
