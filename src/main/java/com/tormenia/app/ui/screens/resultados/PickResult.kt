package com.tormenia.app.ui.screens.resultados

/** Resultado de un pick: [side] = el lado elegido, [hit] = si acertó (puede ser null). */
data class PickResult(val side: String, val hit: Boolean?)
