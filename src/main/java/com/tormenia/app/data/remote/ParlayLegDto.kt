package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

/**
 * One leg as it travels over the wire.
 */
@Serializable
data class ParlayLegDto(
    val gameId: String,
    val leagueSlug: String,
    val marketType: String,
    val side: String,
    val line: Double? = null,
    val american: Int,
    val decimal: Double,
    val pTrue: Double,
    // ─── display / settlement context ───
    val homeName: String? = null,
    val awayName: String? = null,
    val pickName: String? = null,
    val startTimeVet: String? = null,
    val pickLabel: String? = null,
    val sport: String? = null,
    // per-leg result
    val settleResult: String? = null,
)
