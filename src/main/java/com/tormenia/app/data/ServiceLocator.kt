/*
 * Builds the one data repository by wiring two HTTP clients, a Room cache database and shared JSON
 * settings. Callers go through repository(context), which creates everything on first use and
 * returns the same instance after that. The token manager talks over a client without the auth
 * interceptor. The data client's auth interceptor reaches that token manager through a lambda.
 */
package com.tormenia.app.data

import android.content.Context
import androidx.room.Room
import com.tormenia.app.BuildConfig
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.tormenia.app.data.local.CacheDatabase
import com.tormenia.app.data.local.PrefsRepository
import com.tormenia.app.data.remote.ApiService
import com.tormenia.app.data.remote.AuthApi
import com.tormenia.app.data.remote.AuthInterceptor
import com.tormenia.app.data.remote.RetryInterceptor
import com.tormenia.app.data.remote.TokenManager
import com.tormenia.app.data.repo.PgRepository
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/** Manual dependency injection; the repository is built lazily, once. */
object ServiceLocator {

    /**
     * Shared by both Retrofit converters and the repository. Unknown JSON fields are ignored.
     * coerceInputValues replaces a null or unknown value for a non-nullable field with that
     * field's default.
     */
    val json: Json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
        coerceInputValues = true
    }

    /**
     * Volatile so that a thread reading outside the lock sees a fully built instance.
     */
    @Volatile
    private var repository: PgRepository? = null

    fun repository(context: Context): PgRepository =
        repository ?: synchronized(this) {
            // The second check inside the lock stops two threads that both saw null from building
            // twice. The application context is used so the repository does not hold on to an
            // activity.
            repository ?: build(context.applicationContext).also { repository = it }
        }

    private fun build(appContext: Context): PgRepository {
        val prefs = PrefsRepository(appContext)
        val contentType = "application/json".toMediaType()
        val converterFactory = json.asConverterFactory(contentType)

        // Client without the auth interceptor, used by AuthApi.
        val plainClient = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(RetryInterceptor())
            .build()
        val authApi = Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(plainClient)
            .addConverterFactory(converterFactory)
            .build()
            .create(AuthApi::class.java)

        // TokenManager calls authApi over the plain client, so its own token requests never pass
        // through AuthInterceptor.
        val tokenManager = TokenManager(authApi, prefs)

        // Authenticated client for the data API.
        val authedClient = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(AuthInterceptor { tokenManager })
            .addInterceptor(RetryInterceptor())
            .build()
        // AuthInterceptor is added before RetryInterceptor, so any request RetryInterceptor sends
        // has already passed through AuthInterceptor.
        val api = Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(authedClient)
            .addConverterFactory(converterFactory)
            .build()
            .create(ApiService::class.java)

        // When the schema version changes without a migration, Room drops and recreates the
        // tables, losing cached responses and tracked picks.
        val db = Room.databaseBuilder(appContext, CacheDatabase::class.java, "pg_cache.db")
            .fallbackToDestructiveMigration()
            .build()

        return PgRepository(api, db.cacheDao(), json, prefs, db.myPickDao())
    }
}
