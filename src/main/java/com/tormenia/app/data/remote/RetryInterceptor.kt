package com.tormenia.app.data.remote

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/** Retries a request that fails with an I/O error, up to [retries] more times. */
class RetryInterceptor(private val retries: Int = 2) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var failures = 0
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                if (++failures > retries) throw e
            }
        }
    }
}
