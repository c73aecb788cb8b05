/*
 * Serializable odds for one game; an absent disclaimer or markets field decodes as empty.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class GameOddsDto(
    val gameId: String,
    val disclaimer: String = "",
    val markets: List<OddsMarketDto> = emptyList()
)
