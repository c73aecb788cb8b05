@file:JvmName("ParleysViewModelKt")

package com.tormenia.app.ui.screens.parleys

import com.tormenia.app.data.remote.ParlayLegDto
import com.tormenia.app.util.ComboLine
import com.tormenia.app.util.Format
import com.tormenia.app.util.Labels

/** Identificador estable de una pata para la selección. */
fun ParlayLegDto.legKey(): String =
    "$gameId|$marketType|$side|${line ?: 0.0}"

fun ParlayLegDto.toComboLine(): ComboLine {
    // Needs both team names non-blank; otherwise the market label serves as the title.
    val title = if (!awayName.isNullOrBlank() && !homeName.isNullOrBlank()) {
        "${awayName} @ ${homeName}"
    } else {
        Labels.marketLabel(marketType)
    }
    // The label falls back from pickLabel to pickName, then to a side name where side stands in
    // for a missing team name.
    val label = pickLabel?.takeIf { it.isNotBlank() } ?: pickName?.takeIf { it.isNotBlank() }
    ?: Labels.sideNameByTeams(side, homeName ?: side, awayName ?: side)
    return ComboLine(
        matchup = title,
        pick = "$label · ${Labels.marketLabel(marketType)}",
        odds = Format.american(american),
    )
}
