package com.tormenia.app.data.remote

import com.tormenia.app.data.local.PrefsRepository
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Obtiene y cachea el token de la app.
 *
 * El token se pide al backend con el `deviceId` guardado en PrefsRepository.
 * Se cachea en memoria y solo se refresca cuando está por expirar o tras
 * llamar a [invalidate].
 */
class TokenManager(
    private val authApi: AuthApi,
    private val prefs: PrefsRepository
) {
    @Volatile private var cachedToken: String? = null
    @Volatile private var expiresAtEpochMs: Long = 0L
    /**
     * Serializes refreshes; callers waiting on the lock recheck the cache and reuse a token just
     * fetched.
     */
    private val mutex = Mutex()

    /**
     * Devuelve un token válido o null si la llamada falla.
     */
    suspend fun getValidToken(): String? = mutex.withLock {
        val now = System.currentTimeMillis()
        val cached = cachedToken
        // Reused only while more than 30 s remain before expiry.
        if (cached != null && now < expiresAtEpochMs - SKEW_MS) {
            return@withLock cached
        }
        return@withLock fetchAndStore()
    }

    /** Descarta el token cacheado para forzar un refresh en la próxima llamada. */
    suspend fun invalidate() = mutex.withLock {
        cachedToken = null
        expiresAtEpochMs = 0L
    }

    // === Privados ===

    private suspend fun fetchAndStore(): String? {
        val deviceId = prefs.deviceId()
        // Any call failure or missing data returns null and leaves the previous cache untouched.
        val response = runCatching { authApi.authDevice(DeviceAuthBody(deviceId)) }
            .getOrNull() ?: return null

        val body = response.data ?: return null
        cachedToken = body.token
        // For example, expiresInSeconds 3600 gives now plus 3,600,000 ms.
        expiresAtEpochMs = System.currentTimeMillis() + body.expiresInSeconds * 1000L
        return body.token
    }

    companion object {
        // Margen para no usar tokens que están por expirar mientras la request vuela.
        private const val SKEW_MS = 30 * 1000L
    }
}
