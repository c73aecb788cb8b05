/*
 * Draws the standings header; the points column shows only if some row has non-null points, so an
 * empty rows list hides it.
 */
package com.tormenia.app.ui.screens.standings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.tormenia.app.data.remote.StandingRowDto

private class StandingsTableHeaderItem(
    private val rows: List<StandingRowDto>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        TableHeader(showPoints = rows.any { it.points != null })
    }
}
