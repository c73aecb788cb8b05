package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

/** Movimiento de línea por lado (direction por defecto: "flat"). */
@Serializable
data class LineMovementDto(
    val side: String,
    val openAmerican: Int? = null,
    val currentAmerican: Int? = null,
    val direction: String = "flat",
)
