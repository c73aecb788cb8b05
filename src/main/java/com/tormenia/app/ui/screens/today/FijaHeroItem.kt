/*
 * Wraps FijaHero as a lazy-list item, passing the fija and the game-click callback through
 * unchanged.
 */
package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class FijaHeroItem(
    private val fija: FijaUi,
    private val onGameClick: (String) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        FijaHero(fija, onGameClick)
    }
}
