package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

/** Una apuesta recomendada. */
@Serializable
data class TopPickDto(
    val gameId: String,
    val leagueSlug: String,
    val sport: String? = null,
    val startTimeVet: String? = null,
    val homeName: String? = null,
    val awayName: String? = null,
    val marketType: String,
    val side: String,
    val pickLabel: String,
    val line: Double? = null,
    val american: Int? = null,
    val decimal: Double? = null,
    val pModel: Double,
    val edge: Double? = null,
    val level: String = "sin_pick",
    val reasons: List<String> = emptyList(),
)
