package com.tormenia.app.data.remote

import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Adds `Authorization: Bearer <token>` from [TokenManager]. On a 401 the token is invalidated and
 * the request is retried once with a fresh one.
 */
class AuthInterceptor(private val tokenManager: () -> TokenManager) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val manager = tokenManager()
        val response = chain.proceed(chain.request().withToken(runBlocking { manager.getValidToken() }))
        if (response.code != 401) return response
        response.close()
        runBlocking { manager.invalidate() }
        return chain.proceed(chain.request().withToken(runBlocking { manager.getValidToken() }))
    }

    private fun Request.withToken(token: String?): Request =
        if (token == null) this else newBuilder().header("Authorization", "Bearer $token").build()
}
