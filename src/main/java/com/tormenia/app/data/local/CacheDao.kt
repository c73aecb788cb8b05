/*
 * Reads, writes and ages out cached JSON responses by key. Putting an entry with an existing key
 * replaces that row.
 */
package com.tormenia.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CacheDao {
    @Query("SELECT * FROM cache_entries WHERE `key` = :key LIMIT 1")
    suspend fun get(key: String): CacheEntry?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun put(entry: CacheEntry)

    /**
     * The comparison is strict, so a row whose updatedAt equals threshold is kept.
     */
    @Query("DELETE FROM cache_entries WHERE updatedAt < :threshold")
    suspend fun evictOlderThan(threshold: Long)
}
