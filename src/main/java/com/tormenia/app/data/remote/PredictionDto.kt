/*
 * Holds one prediction decoded by kotlinx.serialization, tying a game and market to an optional
 * pick, selections, reasons and settlement state.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Decoding requires only gameId, leagueSlug, marketType and level; any other absent field takes
 * its default, so settleResult reads "pending" unless it is sent.
 */
@Serializable
data class PredictionDto(
    val gameId: String,
    val leagueSlug: String,
    val marketType: String,
    val level: String,
    val pick: String? = null,
    val selections: List<PredictionSelectionDto> = emptyList(),
    val reasons: List<String> = emptyList(),
    val modelWeight: Double = 0.0,
    val pending: Boolean = false,
    val sealedAtUtc: String? = null,
    val settleResult: String = "pending",
    val disclaimer: String = "",
)
