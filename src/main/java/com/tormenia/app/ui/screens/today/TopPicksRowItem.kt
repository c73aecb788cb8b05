package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

import com.tormenia.app.data.remote.TopPickDto

import kotlin.Function4

internal class TopPicksRowItem(
    private val picks: List<TopPickDto>,
    private val onGameClick: (String) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        `$this$items`: LazyItemScope,
        index: Int,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // index must be within picks, or the lookup throws IndexOutOfBoundsException. The item
        // count must not exceed picks.size.
        TopPickCard(pick = picks[index], onClick = onGameClick, `$composer` = `$composer`, `$changed` = 0)
    }
}
