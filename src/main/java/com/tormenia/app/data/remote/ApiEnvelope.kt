/*
 * Generic serializable API response wrapper with a success flag, typed payload, error and
 * metadata.
 */
package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

/**
 * The defaults let JSON that lacks any of these fields still decode.
 */
@Serializable
data class ApiEnvelope<T>(
  val success: Boolean = false,
  val data: T? = null,
  val error: ApiError? = null,
  val meta: ApiMeta? = null,
)
