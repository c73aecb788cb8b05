package com.tormenia.app.util

/** Una línea de la combinada: partido, pick y cuota. */
data class ComboLine(val matchup: String, val pick: String, val odds: String)
