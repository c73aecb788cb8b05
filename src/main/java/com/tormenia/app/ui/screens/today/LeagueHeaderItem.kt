package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

import kotlin.Function3

internal class LeagueHeaderItem(
    private val group: LeagueGroup,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$item`: LazyItemScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // The count is the number of games in the group, so a group with no games shows zero.
        LeagueHeader(
            name = group.name,
            sport = group.sport,
            count = group.games.size,
            `$composer` = `$composer`,
            `$changed` = 0,
        )
    }
}
