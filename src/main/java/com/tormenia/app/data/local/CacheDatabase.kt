/*
 * Room database holding both the response cache and tracked picks, at schema version 2.
 */
package com.tormenia.app.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [CacheEntry::class, MyPick::class], version = 2, exportSchema = false)
abstract class CacheDatabase : RoomDatabase() {
    abstract fun cacheDao(): CacheDao
    abstract fun myPickDao(): MyPickDao
}
