/*
 * Renders one item of a lazy standings list by index. Depending on the entry's type, it draws
 * either a group heading pill or a team row from the shared entries list.
 */
package com.tormenia.app.ui.screens.standings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tormenia.app.ui.components.Pill
import com.tormenia.app.ui.theme.NavyCore
import com.tormenia.app.ui.theme.gold

private class StandingsTableEntryItem(
    private val entries: List<TableEntry>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // The index must lie in 0 until entries.size, or the list lookup throws, so the lazy
        // list's item count has to match entries.
        when (val entry = entries[index]) {
            is TableEntry.Group -> {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 12.dp, bottom = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Group names show as a gold-on-navy pill, left-aligned, with a larger top gap
                    // that sets each group apart from the rows above.
                    Pill(text = entry.name, color = gold, background = NavyCore)
                }
            }
            is TableEntry.Team -> TeamRow(entry.row, entry.isFavorite)
        }
    }
}
