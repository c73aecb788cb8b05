package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * `fija` is fixed when the item is built, so showing a different `fija` needs a new instance.
 */
private class FijaHeroItem(
    private val fija: FijaUi,
    private val onGameClick: (String) -> Unit,
) : @Composable LazyItemScope.() -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        FijaHero(fija, onGameClick)
    }
}
