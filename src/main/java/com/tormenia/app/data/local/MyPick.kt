package com.tormenia.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A pick the bettor chose to track. */
@Entity(tableName = "my_picks")
data class MyPick(
    @PrimaryKey val gameId: String,
    val leagueSlug: String = "",
    val matchup: String = "",
    val side: String,
    val marketType: String = "moneyline",
    val pickLabel: String = "",
    val american: Int,
    val stakeUnits: Double = 1.0,
    val createdAt: Long,
    val settled: Boolean = false,
    val result: String = "pending",
    val profitUnits: Double = 0.0,
)
