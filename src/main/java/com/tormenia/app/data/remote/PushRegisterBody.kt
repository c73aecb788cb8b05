package com.tormenia.app.data.remote

import kotlinx.serialization.Serializable

/** Cuerpo para registrar el dispositivo en las notificaciones push. */
@Serializable
data class PushRegisterBody(
    val token: String,
    val deviceId: String,
    val platform: String = "android",
    val flavor: String = "",
)
