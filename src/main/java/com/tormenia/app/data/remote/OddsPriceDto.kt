/*
 * Serializable price entry where decimal is required, while american and line decode as null when
 * missing.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class OddsPriceDto(
    val side: String,
    val american: Int? = null,
    val decimal: Double,
    val line: Double? = null
)
