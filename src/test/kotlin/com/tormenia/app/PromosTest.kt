/*
 * Checks the promo of the day and a new broadcast on the home screen: the promo counts one
 * impression and records today, its button opens the offer and counts a click, and the newer
 * broadcast is shown and marked seen. Recreating the activity must then show no promo and count no
 * second impression.
 */
package com.tormenia.app

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.tormenia.app.util.Format
import com.tormenia.stubapi.ApiStub
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The day's promo with its counters, and a broadcast newer than the last one seen. */
@RunWith(RobolectricTestRunner::class)
class PromosTest {
    // The last broadcast seen is the older one (day -3, 09:00), so the one of today is new. The
    // broadcast worker is off, or it would take the new one as a notification first.
    @get:Rule(order = 0) val appRule = AppRule(unlocked = true, promoSeen = false, setup = {
        prefs.setBcastEnabled(false)
        prefs.setBcastLastSeen(broadcasts("direct", null).minOf { it.createdAtUtc })
    })
    /**
     * Order 1 launches MainActivity only after the setup above has stored the broadcast
     * preferences.
     */
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun promoOnceADayAndNewBroadcast() {
        rule.waitForText("Bono de bienvenida")
        rule.onNodeWithText("Patrocinado por Casa Deportiva Caribe").assertExists()
        // Exactly one impression for promo 7 after the first show.
        assertEquals(1, ApiStub.promoImpressions(7))
        assertEquals(Format.todayVet(), runBlocking { repo.prefs.promoLastDay.first() })
        rule.onNodeWithText("Ver oferta").performClick()
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://tormenia.example/promo/7", view.dataString)
        // The click is counted after the intent starts, so the test polls until it arrives.
        rule.waitUntil { ApiStub.promoClicks(7) == 1 }

        rule.waitForText("📢 Demora por lluvia")
        // Once the newest broadcast is shown, its time must become the last seen one.
        val newest = runBlocking { repo.broadcasts("direct", null).maxOf { it.createdAtUtc } }
        rule.waitUntil { runBlocking { repo.prefs.bcastLastSeen.first() } == newest }
        rule.onNodeWithText("Abrir").performClick()
        assertEquals("https://tormenia.example/avisos/2", shadowOf(app).nextStartedActivity.dataString)

        // Shown today already: a new start shows no promo.
        rule.activityRule.scenario.recreate()
        rule.waitForText("Pronósticos de hoy")
        rule.onNodeWithText("Bono de bienvenida").assertDoesNotExist()
        // Still one impression: the second start counted none.
        assertEquals(1, ApiStub.promoImpressions(7))
    }
}
