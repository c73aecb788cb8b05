package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

/** Mejor cuota disponible para un lado y la casa que la ofrece. */
@Serializable
data class BestOddsDto(
    val side: String,
    val bookmaker: String = "",
    val american: Int? = null,
)
