/*
 * Draws one parlay card per lazy-list index from the ordered list, and puts an inset divider after
 * every card except the last.
 */
package com.tormenia.app.ui.screens.parleys

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tormenia.app.data.remote.ParlayDto
import com.tormenia.app.ui.theme.bg2

internal class ParleyItemsContent(
    private val ordered: List<ParlayDto>,
    private val context: Context
) {
    @Composable
    operator fun invoke(items: LazyItemScope, index: Int) {
        // The index must be inside ordered's bounds, because it is used directly to look up the
        // card's data.
        ParleyCard(parlay = ordered[index], context = context)
        // Divider between cards, not after the last one
        if (index < ordered.lastIndex) {
            // With three parlays, indices 0 and 1 get a divider, and index 2 is the last index, so
            // it gets none.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 6.dp),
                thickness = 1.dp,
                color = bg2
            )
        }
    }
}
