/*
 * Holds one league's fields for kotlinx.serialization encoding and decoding.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Missing country or hasGames fields decode as null.
 */
@Serializable
data class LeagueDto(
    val slug: String,
    val sport: String,
    val name: String,
    val country: String? = null,
    val hasGames: Boolean? = null,
)
