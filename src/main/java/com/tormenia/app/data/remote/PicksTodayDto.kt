/*
 * Holds one day's picks decoded by kotlinx.serialization. Only dateVet must be present; the other
 * fields have defaults when missing.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class PicksTodayDto(
    val dateVet: String,
    val picks: List<TopPickDto> = emptyList(),
    val emptyMessage: String? = null,
    val disclaimer: String = ""
)
