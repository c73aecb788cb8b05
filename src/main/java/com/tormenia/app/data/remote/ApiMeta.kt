/*
 * Optional paging metadata; each field is nullable and null when missing from JSON.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ApiMeta(
    val total: Int? = null,
    val page: Int? = null,
    val limit: Int? = null,
    val generatedAtUtc: String? = null,
)
