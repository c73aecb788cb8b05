package com.tormenia.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Cached API response stored as JSON. */
@Entity(tableName = "cache_entries")
data class CacheEntry(
    @PrimaryKey val key: String,
    val json: String,
    val updatedAt: Long,
)
