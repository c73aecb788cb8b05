/*
 * Holds one day's parlays decoded by kotlinx.serialization. The JSON key "parlays" fills items,
 * and every field except dateVet has a default when missing.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ParleysTodayDto(
    val dateVet: String,
    @SerialName("parlays") val items: List<ParlayDto> = emptyList(),
    val emptyMessage: String? = null,
    val disclaimer: String = ""
)
