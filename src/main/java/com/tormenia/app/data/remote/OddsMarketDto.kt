/*
 * Serializable market record whose OddsPriceDto list decodes as empty when the field is missing.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class OddsMarketDto(
    val marketType: String,
    val bookmaker: String,
    val capturedAtUtc: String,
    val prices: List<OddsPriceDto> = emptyList()
)
