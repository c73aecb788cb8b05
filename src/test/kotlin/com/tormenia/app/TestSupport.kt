/*
 * Shared test helpers. AppRule gives every test a fresh install by restarting ApiStub, clearing
 * process-wide caches by reflection, installing WorkManager's synchronous test setup and, if
 * asked, skipping the age gate and onboarding. The other helpers build altered data files, wait on
 * Compose text or on background work while running the main looper, inspect the last share intent,
 * and build a repository whose API can be wrapped to delay answers in race tests. Every helper
 * reaches the app through app and repo, which resolve freshly on each access.
 */
package com.tormenia.app

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.tormenia.app.data.ServiceLocator
import com.tormenia.app.data.local.CacheDao
import com.tormenia.app.data.local.MyPickDao
import com.tormenia.app.data.remote.ApiService
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.util.Format
import com.tormenia.stubapi.ApiStub
import java.io.File
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

val app: Application get() = ApplicationProvider.getApplicationContext()
/**
 * Resolves through ServiceLocator on every access. After AppRule has cleared the field behind it,
 * the first access in a test gets a new repository.
 */
val repo: PgRepository get() = ServiceLocator.repository(app)

/**
 * A fresh install for each test: the API stand-in serving [data] (the sample file when null), a new
 * repository, preferences and database, and WorkManager's test driver. With [unlocked] the user has
 * already passed onboarding and the age gate and has seen today's promo (so no dialog covers the
 * screens).
 */
class AppRule(
    private val data: File? = null,
    private val unlocked: Boolean = false,
    private val setup: suspend PgRepository.() -> Unit = {},
    private val promoSeen: Boolean = true,
) : ExternalResource() {
    override fun before() {
        // ApiStub keeps one server running and only reloads data and resets tokens and counters if
        // it is already up.
        ApiStub.start(data ?: ApiStub.defaultDataFile())
        // The process-wide singletons would otherwise keep the previous test's files.
        ServiceLocator::class.java.getDeclaredField("repository").apply { isAccessible = true }.set(null, null)
        val delegate = Class.forName("com.tormenia.app.data.local.DataStoreKt")
            .getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null)
        // Clearing the delegate's cached INSTANCE makes the next preferences access open the
        // DataStore anew.
        delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // With SynchronousExecutor, enqueued work runs on the calling thread once its delays are
        // marked as met through the test driver.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Granted up front so that workers can post notifications without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        runBlocking {
            if (unlocked) {
                repo.setAgeVerified()
                repo.prefs.setOnboarded(true)
                // Marks today's promo as already shown, so no promo dialog covers the screen under
                // test.
                if (promoSeen) repo.prefs.setPromoShown(Format.todayVet(), 0)
            }
            // Runs after the unlock steps, with the repository as receiver, so per-test
            // preferences such as a favourite team are in place before the activity starts.
            repo.setup()
        }
    }
}

/** A copy of the sample data file with [change] applied, for tests that need other data. */
fun sampleData(change: (JsonObject) -> JsonObject): File {
    val json = Json.parseToJsonElement(ApiStub.defaultDataFile().readText()).jsonObject
    // Each call writes a new temp file, deleted when the JVM exits.
    return File.createTempFile("api-data", ".json").apply { writeText(change(json).toString()); deleteOnExit() }
}

/**
 * Adds key, or replaces its value if it is already present, and returns a new object.
 */
fun JsonObject.with(key: String, value: JsonElement) = JsonObject(this + (key to value))

/**
 * Polls the merged tree for ten seconds by default. With substring, a node that only contains the
 * text also counts.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) =
    waitUntil(timeoutMs) { onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty() }

/**
 * What the last share click sent: a chooser around a readable PNG under cacheDir/images, through the
 * app's FileProvider.
 */
@Suppress("DEPRECATION")
fun sharedPng(): Intent {
    // nextStartedActivity removes the intent from the shadow's queue, so a second call sees the
    // next start. With none, chooser is null and the next line throws.
    val chooser = shadowOf(app).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals("image/png", send.type)
    assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
    assertEquals("${app.packageName}.fileprovider", uri.authority)
    // The URI's last segment must name a decodable PNG in cacheDir/images, so the image was
    // actually written where the provider serves it.
    assertNotNull(BitmapFactory.decodeFile(File(app.cacheDir, "images/" + uri.lastPathSegment).path))
    return send
}

/** Waits for work done off the main thread (workers, repository calls), running the main looper. */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    // The condition is checked before any wait, so one that already holds returns at once.
    // Otherwise the main looper is idled every 20 ms until the deadline, when check throws
    // IllegalStateException.
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The test's repository on [api] wrapped around its own API, e.g. to hold an answer back. */
fun repoWith(api: (ApiService) -> ApiService): PgRepository {
    // Reads the private api, dao and picksDao of the current repository. The new repository shares
    // storage and preferences with it and differs only in the wrapped API.
    fun field(name: String) = PgRepository::class.java.getDeclaredField(name).apply { isAccessible = true }.get(repo)
    // The new repository is not put into ServiceLocator, so repo and the UI keep using the
    // unwrapped API.
    return PgRepository(api(field("api") as ApiService), field("dao") as CacheDao, ServiceLocator.json, repo.prefs,
        field("picksDao") as MyPickDao?)
}

/** Runs the main looper until every coroutine that [vm] started has ended. */
fun waitForIdle(vm: ViewModel) = waitFor { vm.viewModelScope.coroutineContext.job.children.none() }
