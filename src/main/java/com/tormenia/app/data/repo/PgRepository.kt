package com.tormenia.app.data.repo

import com.tormenia.app.data.DataResult
import com.tormenia.app.data.local.CacheDao
import com.tormenia.app.data.local.CacheEntry
import com.tormenia.app.data.local.MyPick
import com.tormenia.app.data.local.MyPickDao
import com.tormenia.app.data.local.PrefsRepository
import com.tormenia.app.data.remote.ApiEnvelope
import com.tormenia.app.data.remote.ApiService
import com.tormenia.app.data.remote.BroadcastDto
import com.tormenia.app.data.remote.DateroDto
import com.tormenia.app.data.remote.GameDto
import com.tormenia.app.data.remote.GameOddsDto
import com.tormenia.app.data.remote.HotTeamsDto
import com.tormenia.app.data.remote.LeagueDto
import com.tormenia.app.data.remote.ParlayDto
import com.tormenia.app.data.remote.ParleysTodayDto
import com.tormenia.app.data.remote.PicksTodayDto
import com.tormenia.app.data.remote.PredictionDto
import com.tormenia.app.data.remote.PromoCampaignDto
import com.tormenia.app.data.remote.PushRegisterBody
import com.tormenia.app.data.remote.RecordSummaryDto
import com.tormenia.app.data.remote.SimulateBody
import com.tormenia.app.data.remote.StandingRowDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Repositorio delgado sobre el backend.
 *
 * Patrón "red primero, luego caché": las lecturas intentan la API y, si tienen
 * éxito, guardan el JSON crudo en caché; si fallan por conexión, sirven el último valor cacheado
 * marcado como offline.
 */
class PgRepository(
    private val api: ApiService,
    private val dao: CacheDao,
    private val json: Json,
    val prefs: PrefsRepository,
    private val picksDao: MyPickDao? = null,
) {

    suspend fun leagues(): DataResult<List<LeagueDto>> =
        cachedFetch("leagues", ListSerializer(LeagueDto.serializer())) { api.leagues() }

    suspend fun games(league: String?, date: String?): DataResult<List<GameDto>> {
        // Null arguments get fixed placeholders so each combination has its own cache slot. For
        // example, games(null, null) uses "games|all|today" and games("nba", null) uses
        // "games|nba|today".
        val key = "games|${league ?: "all"}|${date ?: "today"}"
        return cachedFetch(key, ListSerializer(GameDto.serializer())) { api.games(league, date) }
    }

    suspend fun prediction(gameId: String): DataResult<PredictionDto> =
        cachedFetch("prediction|$gameId", PredictionDto.serializer()) { api.prediction(gameId) }

    suspend fun game(gameId: String): DataResult<GameDto> =
        cachedFetch("game|$gameId", GameDto.serializer()) { api.game(gameId) }

    suspend fun odds(gameId: String): DataResult<GameOddsDto> =
        cachedFetch("odds|$gameId", GameOddsDto.serializer()) { api.odds(gameId) }

    suspend fun parleysToday(): DataResult<ParleysTodayDto> =
        cachedFetch("parleys_today", ParleysTodayDto.serializer()) { api.parleysToday() }

    suspend fun record(range: String): DataResult<RecordSummaryDto> =
        cachedFetch("record|$range", RecordSummaryDto.serializer()) { api.record(range) }

    suspend fun standings(league: String): DataResult<List<StandingRowDto>> =
        cachedFetch("standings|$league", ListSerializer(StandingRowDto.serializer())) {
            api.standings(league)
        }

    suspend fun picksToday(): DataResult<PicksTodayDto> =
        cachedFetch("picks_today", PicksTodayDto.serializer()) { api.picksToday() }

    suspend fun datero(gameId: String): DataResult<DateroDto> =
        cachedFetch("datero|$gameId", DateroDto.serializer()) { api.datero(gameId) }

    suspend fun hotTeams(): DataResult<HotTeamsDto> =
        cachedFetch("trends_hot", HotTeamsDto.serializer()) { api.hotTeams() }

    /** Simulación bajo demanda — no se cachea. */
    suspend fun simulate(body: SimulateBody): DataResult<ParlayDto> {
        // Results are never cached, so losing the connection always yields an error, never stale
        // data.
        return try {
            val resp = api.simulate(body)
            // The payload is used only when success is true. A successful envelope with null data
            // becomes an error.
            resp.data?.takeIf { resp.success }?.let { DataResult.Success(it) }
                ?: DataResult.Error(resp.error?.message ?: "No se pudo simular el parley.")
        } catch (e: IOException) {
            DataResult.Error(OFFLINE_RETRY, offline = true)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            DataResult.Error(e.message ?: "Error inesperado.")
        }
    }

    // ── Helper privado ──────────────────────────────────────────────────────

    /** Intenta la red; si hay dato útil lo cachea; si no hay dato, cae al último cacheado. */
    private suspend fun <T> cachedFetch(
        key: String,
        deserializer: KSerializer<T>,
        block: suspend () -> ApiEnvelope<T>,
    ): DataResult<T> {
        return try {
            val resp = block()
            val data = resp.data
            // Both success and a non-null payload are required before caching. success=true with
            // null data, or data alongside success=false, takes the fallback path instead.
            if (resp.success && data != null) {
                // El caché nunca puede tumbar la lectura: si falla guardar, igual devolvemos el dato.
                runCatching {
                    // The write time is stored with the JSON. Any DAO or encoding failure is
                    // swallowed so the fresh data is still returned.
                    dao.put(CacheEntry(key, json.encodeToString(deserializer, data), System.currentTimeMillis()))
                }
                DataResult.Success(data)
            } else {
                // El backend respondió pero sin datos → mejor un caché viejo que una pantalla vacía.
                readCache(key, deserializer)
                    ?: DataResult.Error(resp.error?.message ?: "Respuesta vacía del servidor.")
            }
        } catch (e: IOException) {
            // On connection failure the last cached value is served flagged offline. With nothing
            // cached, the error carries offline so the caller can tell "no network, no
            // data" apart from a server error.
            readCache(key, deserializer)?.copyOffline()
                ?: DataResult.Error(OFFLINE_NO_DATA, offline = true)
        } catch (e: CancellationException) {
            // A cancelled load is not a failure: it ends here, with no result for its caller.
            throw e
        } catch (e: Exception) {
            // Other failures, such as a response that fails to parse, also fall back to the cache.
            // Only when nothing is cached does the exception message surface.
            readCache(key, deserializer)
                ?: DataResult.Error(e.message ?: "Error inesperado.")
        }
    }

    private suspend fun <T> readCache(key: String, deserializer: KSerializer<T>): DataResult.Success<T>? {
        // A missing row, a DAO failure, or stored JSON that no longer decodes with the current
        // serializer all yield null. The caller then falls through to its error result.
        val entry = runCatching { dao.get(key) }.getOrNull() ?: return null
        val data = runCatching { json.decodeFromString(deserializer, entry.json) }.getOrNull() ?: return null
        return DataResult.Success(data, fromCache = true)
    }

    private fun <T> DataResult.Success<T>.copyOffline() = DataResult.Success(data, fromCache = true)

    // ── Campaña promocional ──────────────────────────────────────────────────

    /** Campaña promocional activa para el flavor. Best-effort: null sin red/campaña. */
    suspend fun promoActive(flavor: String): PromoCampaignDto? = try {
        val r = api.promoActive(flavor)
        if (r.success) r.data else null
    } catch (_: Exception) {
        null
    }

    /** Anuncios (broadcasts) del flavor publicados desde `since`. Best-effort. */
    suspend fun broadcasts(flavor: String, since: String?): List<BroadcastDto> = try {
        val r = api.broadcasts(flavor, since)
        if (r.success) r.data.orEmpty() else emptyList()
    } catch (_: Exception) {
        emptyList()
    }

    /** Contadores (fire-and-forget). Los errores se ignoran. */
    suspend fun trackPromoImpression(id: Long) {
        runCatching { api.promoImpression(id) }
    }
    suspend fun trackPromoClick(id: Long) {
        runCatching { api.promoClick(id) }
    }

    /** Registra/actualiza el token de push en el servidor con distribución "direct". */
    suspend fun registerPushToken(token: String) {
        runCatching {
            // The device id is read inside runCatching, so a preferences failure is ignored just
            // like a network failure.
            val deviceId = prefs.deviceId()
            api.pushRegister(
                PushRegisterBody(token = token, deviceId = deviceId, flavor = "direct"),
            )
        }
    }

    // ── Picks guardados (local) ──────────────────────────────────────────────

    suspend fun savePick(pick: MyPick) { picksDao?.insert(pick) }
    suspend fun deletePick(gameId: String) { picksDao?.delete(gameId) }
    suspend fun myPicks(): List<MyPick> = picksDao?.all().orEmpty()
    suspend fun pickOf(gameId: String): MyPick? = picksDao?.byGameId(gameId)

    /** Marca un pick guardado como liquidado con su resultado y ganancia. */
    suspend fun settlePick(gameId: String, result: String, profit: Double) {
        // The literal true marks the pick as settled alongside its result and profit.
        picksDao?.settle(gameId, true, result, profit)
    }

    /** Confirma que el usuario es mayor de edad (puerta de edad del onboarding). */
    suspend fun setAgeVerified() = prefs.setAgeConfirmed(true)

    companion object {
        private const val OFFLINE_RETRY = "Sin conexión. Intenta de nuevo."
        private const val OFFLINE_NO_DATA = "Sin conexión y sin datos guardados."

        /** Si el mensaje es uno de los de "sin conexión" que da este repositorio. */
        fun isOffline(message: String?): Boolean = message == OFFLINE_RETRY || message == OFFLINE_NO_DATA
    }
}
