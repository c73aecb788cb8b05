/*
 * Turns a side code into a label: team names for home or away, fixed Spanish words for draw, over
 * or under, otherwise the code itself.
 */
package com.tormenia.app.ui.screens.detail

import com.tormenia.app.data.remote.GameDto

internal object LabelsSideName {
    fun sideName(side: String, game: GameDto): String = when (side) {
        "home" -> game.home.name
        "away" -> game.away.name
        "draw" -> "Empate"
        "over" -> "Más"
        "under" -> "Menos"
        else -> side
    }
}
