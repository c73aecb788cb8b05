/*
 * Serializable reply holding a token and its lifetime in seconds.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class DeviceAuthResponseDto(
    val token: String,
    val expiresInSeconds: Long,
)
