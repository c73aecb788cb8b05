/*
 * Exercises the data layer against the stub API: network first with a cache fallback, which errors
 * count as offline, reuse and renewal of the device token, RetryInterceptor's attempt count
 * against a MockWebServer, saved picks in the local store, and preferences that outlive a
 * repository. Each test uses the shared repo and app prepared by AppRule, and stopping ApiStub is
 * how a test goes offline.
 */
package com.tormenia.app

import com.tormenia.app.data.DataResult
import com.tormenia.app.data.local.MyPick
import com.tormenia.app.data.local.PrefsRepository
import com.tormenia.app.data.remote.RetryInterceptor
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.stubapi.ApiStub
import java.io.IOException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Network first with the cache behind it, the device token, retries, Room picks, preferences. */
@RunWith(RobolectricTestRunner::class)
class DataTest {
    @get:Rule val appRule = AppRule()

    @Test fun networkFirstThenCacheWhenOffline() = runBlocking {
        // The first read must come from the network; with the stub stopped, the same call returns
        // the stored copy, marked fromCache and equal in data.
        val fresh = repo.leagues() as DataResult.Success
        assertFalse(fresh.fromCache)
        ApiStub.stop()
        val cached = repo.leagues() as DataResult.Success
        assertTrue(cached.fromCache)
        assertEquals(fresh.data, cached.data)
        // Nothing cached: an offline error that Resultados recognises.
        val error = repo.hotTeams() as DataResult.Error
        assertTrue(error.offline)
        // The error message alone must be enough for PgRepository.isOffline to recognise the
        // offline case.
        assertTrue(PgRepository.isOffline(error.message))
        // A simulation has no cached copy to fall back on, so with no server it is an offline
        // error too, even with an empty list of legs.
        assertTrue((repo.simulate(com.tormenia.app.data.remote.SimulateBody(legs = emptyList())) as DataResult.Error).offline)
    }

    @Test fun serverErrorsAreNotOffline() = runBlocking {
        // An unknown game still gets an answer from the server, so the resulting error is not
        // marked offline.
        val error = repo.game("no-such-game") as DataResult.Error
        assertFalse(error.offline)
        assertFalse(PgRepository.isOffline(error.message))
    }

    @Test fun deviceTokenIsReusedAndRefreshedAfter401() = runBlocking {
        assertTrue(repo.leagues() is DataResult.Success)
        assertTrue(repo.hotTeams() is DataResult.Success)
        // Two calls share one issued token; after the stub expires it, the next call must get a
        // fresh token and still come from the network rather than the cache, so the count goes to
        // 2.
        assertEquals(1, ApiStub.tokensIssued)
        ApiStub.expireTokens()
        val again = repo.picksToday() as DataResult.Success
        assertFalse(again.fromCache)
        assertEquals(2, ApiStub.tokensIssued)
    }

    @Test fun retryInterceptorRetriesIoFailuresAFewTimes() {
        MockWebServer().use { server ->
            repeat(2) { server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)) }
            // Connection: close keeps the second call from reusing this socket, so it meets the
            // queued drops.
            server.enqueue(MockResponse().setBody("ok").addHeader("Connection", "close"))
            repeat(3) { server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)) }
            var attempts = 0
            // OkHttp's own retry is off and the counter sits inside RetryInterceptor, so every
            // attempt is counted: 2 failures plus 1 success make 3, and the second call fails all
            // three of its attempts, 6 in total, then surfaces the IOException.
            val client = OkHttpClient.Builder().retryOnConnectionFailure(false)
                .addInterceptor(RetryInterceptor())
                .addInterceptor { chain -> attempts++; chain.proceed(chain.request()) }
                .build()
            val call = { client.newCall(Request.Builder().url(server.url("/")).build()).execute() }
            assertEquals("ok", call().body!!.string())
            assertEquals(3, attempts)
            assertTrue(runCatching { call() }.exceptionOrNull() is IOException)
            assertEquals(6, attempts)
        }
    }

    @Test fun picksAreSavedSettledAndDeleted() = runBlocking {
        repo.savePick(MyPick(gameId = "a", side = "home", american = 120, createdAt = 1))
        repo.savePick(MyPick(gameId = "b", side = "away", american = -110, createdAt = 2))
        // Picks come back newest first by createdAt: b (2) before a (1).
        assertEquals(listOf("b", "a"), repo.myPicks().map { it.gameId })
        repo.settlePick("a", "won", 1.2)
        val a = repo.pickOf("a")!!
        assertTrue(a.settled)
        assertEquals("won", a.result)
        assertEquals(1.2, a.profitUnits, 0.0)
        repo.deletePick("b")
        assertEquals(listOf("a"), repo.myPicks().map { it.gameId })
    }

    @Test fun preferencesAndDeviceIdSurviveANewRepository() = runBlocking {
        // Hour 30 is out of range; a fresh PrefsRepository must read back 23, kept within 0 to 23,
        // and the same device id.
        repo.prefs.setNotifHour(30)
        val id = repo.prefs.deviceId()
        val again = PrefsRepository(app)
        assertEquals(23, again.notifHour.first())
        assertEquals(id, again.deviceId())

        // The registration the stub records must carry both the token and this device's id.
        repo.registerPushToken("fcm-123")
        val body = ApiStub.pushRegistrations.single()
        assertEquals("fcm-123", body["token"]!!.jsonPrimitive.content)
        assertEquals(id, body["deviceId"]!!.jsonPrimitive.content)
    }
}
