/*
 * Drives the Más screen and checks that the notifications switch and hour chips schedule or cancel
 * the unique daily_pick work, that a new hour reaches preferences, the version line, and that the
 * download link opens a view intent.
 */
package com.tormenia.app

import android.content.Intent
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.isToggleable
import androidx.work.WorkInfo
import androidx.work.WorkManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The notifications switch and hours schedule or cancel the daily worker; links; version. */
@RunWith(RobolectricTestRunner::class)
class MoreTest {
    @get:Rule(order = 0) val appRule = AppRule(unlocked = true)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Several work items can sit under one unique name, e.g. a cancelled one beside an enqueued
     * one, so callers look for ENQUEUED among all the states.
     */
    private fun dailyStates() =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("daily_pick").get().map { it.state }

    @Test fun notificationsHoursAndLinks() {
        // A fresh install has the daily pick on (at 4 pm), scheduled at start.
        rule.waitUntil { WorkInfo.State.ENQUEUED in dailyStates() }
        rule.onNodeWithContentDescription("Más", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Versión: 1.7.1 (15) · direct").assertExists()

        // The only toggleable node is the notifications switch; turning it off must leave no
        // enqueued work.
        rule.onNode(isToggleable()).performClick()
        rule.waitForText("Avisos apagados")
        rule.waitUntil { dailyStates().none { it == WorkInfo.State.ENQUEUED } }

        // Turning it back on must restore the default 4 pm chip and enqueue the work again.
        rule.onNode(isToggleable()).performClick()
        rule.waitForText("Te avisamos cada día a la hora elegida")
        rule.onNodeWithText("4 pm").assertIsSelected()
        rule.waitUntil { WorkInfo.State.ENQUEUED in dailyStates() }
        // Picking 9 am must store hour 9 and leave notifications enabled.
        rule.onNodeWithText("9 am").performClick()
        rule.waitUntil { runBlocking { repo.prefs.notifHour.first() } == 9 }
        assertEquals(true, runBlocking { repo.prefs.notifEnabled.first() })

        // The download entry must open a plain view intent for its address.
        rule.onNodeWithText("Descargar la app").performClick()
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://downloads.example/descargar/app.apk", view.dataString)
    }
}
