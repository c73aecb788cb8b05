/*
 * Serializable error payload; absent fields decode to their declared defaults.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ApiError(
    val code: String = "unknown",
    val message: String = "",
)
