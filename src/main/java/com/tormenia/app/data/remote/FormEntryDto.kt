/*
 * Serializable entry with opponent, home flag and scores, where every field has a default so
 * absent keys decode as empty, zero or false.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class FormEntryDto(
    val dateVet: String = "",
    val opponent: String = "",
    val wasHome: Boolean = false,
    val scoreFor: Int = 0,
    val scoreAgainst: Int = 0,
    val result: String = "",
)
