/*
 * Holds a list of games together with the slug, name and sport of one league.
 */
package com.tormenia.app.ui.screens.today

import com.tormenia.app.data.remote.GameDto

data class LeagueGroup(
    val slug: String,
    val name: String,
    val sport: String,
    val games: List<GameDto>,
)
