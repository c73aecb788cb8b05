/*
 * Declares the backend's HTTP endpoints as Retrofit suspend functions, grouped by screen: today's
 * picks, custom parlays, exploring games, match analysis, bet record, broadcasts and promotions.
 * Most calls return an ApiEnvelope around a typed payload; the promo counters return no body.
 * Paths are relative, so Retrofit resolves them against the configured base URL.
 */
package com.tormenia.app.data.remote

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Servicio Retrofit. */
interface ApiService {

    // "Hoy"
    @GET("picks/today") suspend fun picksToday(): ApiEnvelope<PicksTodayDto>
    @GET("parleys/today") suspend fun parleysToday(): ApiEnvelope<ParleysTodayDto>
    @GET("trends/hot") suspend fun hotTeams(): ApiEnvelope<HotTeamsDto>

    /** Registra el token push del dispositivo en el backend. */
    @POST("push/register")
    suspend fun pushRegister(@Body body: PushRegisterBody): ApiEnvelope<Unit>

    // Parley a la carta
    @POST("parleys/simulate") suspend fun simulate(@Body body: SimulateBody): ApiEnvelope<ParlayDto>

    // Explorar
    @GET("games") suspend fun games(
        @Query("league") league: String? = null,
        @Query("date") date: String? = null,
    ): ApiEnvelope<List<GameDto>>
    /**
     * Retrofit URL-encodes the id before placing it in the path segment.
     */
    @GET("games/{id}") suspend fun game(@Path("id") id: String): ApiEnvelope<GameDto>
    @GET("leagues") suspend fun leagues(): ApiEnvelope<List<LeagueDto>>

    // Análisis
    @GET("games/{id}/prediction") suspend fun prediction(@Path("id") id: String): ApiEnvelope<PredictionDto>
    /**
     * Shares the games/{id} prefix with game, prediction and odds, so all take the same game id.
     */
    @GET("games/{id}/datero") suspend fun datero(@Path("id") id: String): ApiEnvelope<DateroDto>
    @GET("games/{id}/odds") suspend fun odds(@Path("id") id: String): ApiEnvelope<GameOddsDto>
    /**
     * Unlike games, league is non-null here, so the query parameter is always sent.
     */
    @GET("standings") suspend fun standings(@Query("league") league: String): ApiEnvelope<List<StandingRowDto>>

    // Mis apuestas
    @GET("record") suspend fun record(@Query("range") range: String): ApiEnvelope<RecordSummaryDto>

    // Avisos activos.
    @GET("broadcasts/active")
    suspend fun broadcasts(
        @Query("flavor") flavor: String,
        @Query("since") since: String? = null,
    ): ApiEnvelope<List<BroadcastDto>>

    // Campaña de promoción activa.
    @GET("promo/active")
    suspend fun promoActive(@Query("flavor") flavor: String): ApiEnvelope<PromoCampaignDto?>

    // Contadores de la campaña.
    @POST("promo/{id}/impression")
    suspend fun promoImpression(@Path("id") id: Long)

    /**
     * Like promoImpression, has no return value; Retrofit throws on a non-2xx response.
     */
    @POST("promo/{id}/click")
    suspend fun promoClick(@Path("id") id: Long)
}
