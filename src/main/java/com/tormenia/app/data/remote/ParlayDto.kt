/*
 * Serializable record of one parlay: its legs, odds in decimal and American form, probability,
 * expected value, stake, payout and optional warning text.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoding, while title, decimal, american, trueProb,
 * evUnits, stakeUnits and payoutUnits must be present or decoding fails.
 */
@Serializable
data class ParlayDto(
    val preset: String? = null,
    val title: String,
    val isLottery: Boolean = false,
    val settleResult: String? = null,
    val legs: List<ParlayLegDto> = emptyList(),
    val decimal: Double,
    val american: Int,
    val trueProb: Double,
    val evUnits: Double,
    val stakeUnits: Double,
    val payoutUnits: Double,
    val correlationWarning: String? = null,
    val disclaimer: String = ""
)
