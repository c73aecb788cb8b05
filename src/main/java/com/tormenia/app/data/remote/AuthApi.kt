/*
 * Separate Retrofit interface holding only the device authentication POST, returning an enveloped
 * response.
 */
package com.tormenia.app.data.remote

import retrofit2.http.Body
import retrofit2.http.POST

/** Autenticación del dispositivo. */
interface AuthApi {
    @POST("auth/device")
    suspend fun authDevice(@Body body: DeviceAuthBody): ApiEnvelope<DeviceAuthResponseDto>
}
