package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

/** Récord del modelo en un rango: picks evaluados, ganados, perdidos, acierto, racha y detalle por nivel. */
@Serializable
data class RecordSummaryDto(
    val n: Int = 0,
    val won: Int = 0,
    val lost: Int = 0,
    val hitRate: Double = 0.0,
    val streak: String = "",
    val byLevel: List<RecordByLevelDto> = emptyList(),
)
