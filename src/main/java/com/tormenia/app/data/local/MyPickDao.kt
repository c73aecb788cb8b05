/*
 * Stores tracked picks keyed by gameId, so each game has at most one pick. Inserting again for the
 * same game replaces the earlier pick.
 */
package com.tormenia.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MyPickDao {
    /**
     * Newest picks come first.
     */
    @Query("SELECT * FROM my_picks ORDER BY createdAt DESC")
    suspend fun all(): List<MyPick>

    @Query("SELECT * FROM my_picks WHERE gameId = :gameId LIMIT 1")
    suspend fun byGameId(gameId: String): MyPick?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(pick: MyPick)

    @Query("DELETE FROM my_picks WHERE gameId = :gameId")
    suspend fun delete(gameId: String)

    /**
     * Changes only the settlement fields. An unknown gameId updates no rows and raises no error.
     */
    @Query("UPDATE my_picks SET settled = :settled, result = :result, profitUnits = :profit WHERE gameId = :gameId")
    suspend fun settle(gameId: String, settled: Boolean, result: String, profit: Double)
}
