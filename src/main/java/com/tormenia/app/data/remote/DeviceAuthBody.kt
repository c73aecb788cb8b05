/*
 * Serializable body carrying a device ID, with platform set to "android" when the constructor
 * omits it.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class DeviceAuthBody(
    val deviceId: String,
    val platform: String = "android",
)
