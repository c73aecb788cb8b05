package com.tormenia.app.data.local

import android.content.Context

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Preferencias locales guardadas en DataStore.
 * Incluye un `deviceId` ESTABLE por instalación (se genera una vez y persiste).
 */
class PrefsRepository(private val context: Context) {

    /**
     * These strings are the stored key names. Renaming one leaves values saved under the old name
     * unread.
     */
    internal object Keys {
        val ONBOARDED = booleanPreferencesKey("onboarded")
        val AGE_CONFIRMED = booleanPreferencesKey("age_confirmed")
        val SPORTS = stringSetPreferencesKey("sports")
        val FAVORITE_TEAM = stringPreferencesKey("favorite_team")
        val DEVICE_ID = stringPreferencesKey("device_id")

        // Recordatorios programados
        val NOTIF_ENABLED = booleanPreferencesKey("notif_enabled")
        val NOTIF_HOUR = intPreferencesKey("notif_hour") // 0..23
        val REVIEW_ASKED = booleanPreferencesKey("review_asked")

        // Pop-ups de campaña
        val PROMO_LAST_DAY = stringPreferencesKey("promo_last_day")
        /**
         * The value is stored as text. The reader parses it with toLongOrNull, so unparseable text
         * reads as null.
         */
        val PROMO_LAST_ID = stringPreferencesKey("promo_last_id") // Long como String
        // Anuncios
        val BCAST_LAST_SEEN = stringPreferencesKey("bcast_last_seen")
        /**
         * Unlike the other flags, this one reads as true when it has never been set.
         */
        val BCAST_ENABLED = booleanPreferencesKey("bcast_enabled")
    }

    val onboarded: Flow<Boolean> =
        context.dataStore.data.map { it[Keys.ONBOARDED] ?: false }

    val ageConfirmed: Flow<Boolean> =
        context.dataStore.data.map { it[Keys.AGE_CONFIRMED] ?: false }

    suspend fun setAgeConfirmed(value: Boolean) {
        context.dataStore.edit { it[Keys.AGE_CONFIRMED] = value }
    }

    val sports: Flow<Set<String>> =
        context.dataStore.data.map { it[Keys.SPORTS] ?: emptySet() }

    suspend fun setSports(values: Set<String>) {
        context.dataStore.edit { it[Keys.SPORTS] = values }
    }

    val favoriteTeam: Flow<String> = FavoriteTeamFlow(context.dataStore.data)

    /**
     * Passing null removes the key, so favoriteTeam emits "" again instead of keeping a stale
     * value.
     */
    suspend fun setFavoriteTeam(value: String?) {
        context.dataStore.edit { prefs ->
            if (value == null) prefs.remove(Keys.FAVORITE_TEAM)
            else prefs[Keys.FAVORITE_TEAM] = value
        }
    }

    suspend fun setOnboarded(value: Boolean) {
        context.dataStore.edit { it[Keys.ONBOARDED] = value }
    }

    // --- Recordatorios programados ---

    /** Recordatorios activados. */
    val notifEnabled: Flow<Boolean> = NotifEnabledFlow(context.dataStore.data)

    /** Hora local a la que llega la notificación (por defecto 16). */
    val notifHour: Flow<Int> = NotifHourFlow(context.dataStore.data)

    suspend fun setNotifEnabled(value: Boolean) {
        context.dataStore.edit { it[Keys.NOTIF_ENABLED] = value }
    }

    suspend fun setNotifHour(value: Int) {
        // Out-of-range hours are clamped rather than rejected. For example, 25 is stored as 23 and
        // -1 as 0.
        context.dataStore.edit { it[Keys.NOTIF_HOUR] = value.coerceIn(0, 23) }
    }

    // --- Pop-ups de campaña ---

    /** Fecha del último pop-up mostrado. */
    val promoLastDay: Flow<String> = PromoLastDayFlow(context.dataStore.data)

    /** Id de la última campaña vista. */
    val promoLastId: Flow<Long?> =
        context.dataStore.data.map { it[Keys.PROMO_LAST_ID]?.toLongOrNull() }

    /**
     * Both keys are written in one edit, so the day and the campaign id always change together.
     */
    suspend fun setPromoShown(day: String, campaignId: Long) {
        context.dataStore.edit {
            it[Keys.PROMO_LAST_DAY] = day
            it[Keys.PROMO_LAST_ID] = campaignId.toString()
        }
    }

    // --- Anuncios ---

    /** Marca de tiempo ISO del último anuncio leído. */
    val bcastLastSeen: Flow<String> = bcastLastSeenFlow(context.dataStore.data)

    /** Recibir anuncios activado. */
    val bcastEnabled: Flow<Boolean> =
        context.dataStore.data.map { it[Keys.BCAST_ENABLED] ?: true }

    suspend fun setBcastLastSeen(iso: String) {
        context.dataStore.edit { it[Keys.BCAST_LAST_SEEN] = iso }
    }

    suspend fun setBcastEnabled(value: Boolean) {
        context.dataStore.edit { it[Keys.BCAST_ENABLED] = value }
    }

    /** Si ya se pidió la reseña. */
    val reviewAsked: Flow<Boolean> =
        context.dataStore.data.map { it[Keys.REVIEW_ASKED] ?: false }

    /**
     * This only ever writes true. Nothing in this class sets it back to false.
     */
    suspend fun setReviewAsked() {
        context.dataStore.edit { it[Keys.REVIEW_ASKED] = true }
    }

    /** Identificador estable de este dispositivo (lo genera la primera vez). */
    suspend fun deviceId(): String {
        // A blank stored value counts as absent, so a new id is generated and written over it.
        val current = context.dataStore.data.map { it[Keys.DEVICE_ID] }.first()
        if (!current.isNullOrBlank()) return current
        // The value is "and-" plus 32 hex characters, because the four hyphens of the 36-character
        // UUID are removed.
        var created = "and-" + UUID.randomUUID().toString().replace("-", "")
        // Checked again inside the edit, so a call that stored an id first keeps it for both.
        context.dataStore.edit {
            val stored = it[Keys.DEVICE_ID]
            if (stored.isNullOrBlank()) it[Keys.DEVICE_ID] = created else created = stored
        }
        return created
    }
}
