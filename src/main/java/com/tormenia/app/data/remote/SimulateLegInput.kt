/*
 * One serializable request leg, where the market defaults to moneyline and the line may be null.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class SimulateLegInput(
    val gameId: String,
    val marketType: String = "moneyline",
    val side: String,
    val line: Double? = null,
    val american: Int,
)
