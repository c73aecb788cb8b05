/*
 * Serializable request body holding a stake, one unit by default, and its legs.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class SimulateBody(
    val stakeUnits: Double = 1.0,
    val legs: List<SimulateLegInput>,
)
