package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

/** Un juego previo entre los dos equipos (cara a cara). */
@Serializable
data class H2hEntryDto(
    val dateVet: String = "",
    val homeName: String = "",
    val awayName: String = "",
    val homeScore: Int = 0,
    val awayScore: Int = 0,
)
