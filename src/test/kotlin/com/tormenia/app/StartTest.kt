/*
 * Follows a fresh install from launch through the age gate and onboarding, checks that the answers
 * are saved, then launches again and expects the main screen straight away with both background
 * workers enqueued. AppRule has no unlock here, so the first launch meets the gate. The empty
 * compose rule lets the test start and close the activity itself, twice, within one test.
 */
package com.tormenia.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Start-up, the age gate and onboarding, then the main screen on later starts. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule(order = 0) val appRule = AppRule()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()

    @Test fun freshInstallGoesThroughTheAgeGateAndLaterStartsOpenTheApp() {
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForText("¿Eres mayor de 18 años?")
            // Start-up has initialised Firebase by the time the first screen shows.
            assertTrue(FirebaseApp.getApps(app).isNotEmpty())
            rule.onNodeWithText("No, soy menor").performClick()
            rule.onNodeWithText("Lo sentimos: debes ser mayor de 18 años para usar la app.").assertExists()
            // Refusing blocks onboarding, but the same screen still accepts "Sí" afterwards.
            rule.onNodeWithText("¿Qué deportes sigues?").assertDoesNotExist()

            rule.onNodeWithText("Sí, tengo 18 o más").performClick()
            rule.onNodeWithText("Béisbol").performClick()
            rule.onNodeWithText("Continuar").performClick()
            rule.onNodeWithText("Equipo favorito").performTextInput("Yankees")
            rule.onNodeWithText("Empezar").performClick()
            rule.waitForText("Pronósticos de hoy")
        }
        runBlocking {
            // Read after the first activity has closed, so the choices were persisted and not only
            // held in UI state: exactly one sport, with the slug "baseball".
            assertEquals(setOf("baseball"), repo.prefs.sports.first())
            assertEquals("Yankees", repo.prefs.favoriteTeam.first())
        }

        // The second launch runs in the same test, and AppRule resets only before the test, so the
        // stored preferences carry over.
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForText("Pronósticos de hoy")
            rule.onNodeWithText("¿Eres mayor de 18 años?").assertDoesNotExist()
            // Start-up schedules both workers from the preferences (both on by default).
            rule.waitUntil(5_000) {
                // These unique-work names must match those the app enqueues under. A work item in
                // any state but ENQUEUED does not count.
                listOf("daily_pick", "broadcasts").all { name ->
                    WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().any { it.state == WorkInfo.State.ENQUEUED }
                }
            }
        }
    }
}
