/*
 * Serializable team entry whose score decodes to null when the field is missing.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class GameTeamDto(
    val teamId: String,
    val name: String,
    val score: Int? = null
)
