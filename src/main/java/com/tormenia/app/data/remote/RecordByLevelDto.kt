/*
 * Serializable per-level record holding Int counts n, won, lost plus Double hitRate and roiUnits.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class RecordByLevelDto(
    val level: String,
    val n: Int,
    val won: Int,
    val lost: Int,
    val hitRate: Double,
    val roiUnits: Double,
)
