package com.tormenia.app.data

/** Result of a data operation: success (possibly from cache) or an error with a readable message. */
sealed interface DataResult<out T> {
    /**
     * fromCache tells callers the data may be stale rather than fresh.
     */
    data class Success<T>(val data: T, val fromCache: Boolean = false) : DataResult<T>
    /**
     * Typed as DataResult<Nothing>, so one Error fits any expected result type.
     */
    data class Error(val message: String, val offline: Boolean = false) : DataResult<Nothing>
}
