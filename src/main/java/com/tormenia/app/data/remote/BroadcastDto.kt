/*
 * Serializable broadcast record, where each field's default fills in a missing JSON key, so kind
 * becomes "alert".
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class BroadcastDto(
    val id: Long = 0,
    val title: String = "",
    val body: String = "",
    val url: String? = null,
    val kind: String = "alert",
    val createdAtUtc: String = ""
)
