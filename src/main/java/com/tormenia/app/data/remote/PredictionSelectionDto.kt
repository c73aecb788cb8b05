/*
 * Serializable record for one selection: only side and pFinal are required, and the other three
 * fields default to null when missing from the input.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class PredictionSelectionDto(
    val side: String,
    val pFinal: Double,
    val pMarketNoVig: Double? = null,
    val edge: Double? = null,
    val american: Int? = null,
)
