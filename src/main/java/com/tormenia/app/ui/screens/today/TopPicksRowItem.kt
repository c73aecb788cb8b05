/*
 * Draws the top pick at a lazy list index as a TopPickCard; the index must lie within picks, or
 * the lookup throws.
 */
package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.tormenia.app.data.remote.TopPickDto

internal class TopPicksRowItem(
    private val picks: List<TopPickDto>,
    private val onGameClick: (String) -> Unit,
) {
    @Composable
    operator fun invoke(items: LazyItemScope, index: Int) {
        TopPickCard(pick = picks[index], onClick = onGameClick)
    }
}
