/*
 * Serializable summary of a team's recent results: win, loss and draw counts, a form list and a
 * streak.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the JSON decode to empty strings, an empty
 * list or zero.
 */
@Serializable
data class TeamFormDto(
    val teamId: String = "",
    val teamName: String = "",
    val form: List<FormEntryDto> = emptyList(),
    val wins: Int = 0,
    val losses: Int = 0,
    val draws: Int = 0,
    val streak: String = ""
)
