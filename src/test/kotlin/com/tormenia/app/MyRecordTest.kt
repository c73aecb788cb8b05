/*
 * Seeds five saved picks before launch and checks that Mi récord settles them against final
 * scores, totals balance and counts, shares an image, asks for a review once and deletes a pick.
 * The seeds cover each settlement rule: a win at -150 pays 100/150 units, a loss costs 1 unit, a
 * draw refunds a side pick but loses a draw pick, and an unplayed game stays pending.
 */
package com.tormenia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.tormenia.app.data.local.MyPick
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Saved picks settle from final scores; balance, counts, delete, share, review request. */
@RunWith(RobolectricTestRunner::class)
class MyRecordTest {
    /**
     * The matchup repeats the id and the label joins id and side, so each row has predictable
     * text.
     */
    private fun pick(gameId: String, side: String, american: Int, at: Long) =
        MyPick(gameId = gameId, side = side, american = american, createdAt = at, matchup = gameId, pickLabel = "$gameId $side")

    @get:Rule(order = 0) val appRule = AppRule(unlocked = true, setup = {
        savePick(pick("mlb-ayer-1", "home", -150, 1))   // 6-2: won at -150, +0.67
        savePick(pick("mlb-ayer-2", "home", 120, 2))    // 3-5: lost, -1
        savePick(pick("liga-ayer-1", "home", 100, 3))   // 1-1: a draw refunds a home pick
        savePick(pick("ucl-ayer-1", "draw", 260, 4))    // 2-1: a draw pick loses
        savePick(pick("mlb-hoy-1", "home", -135, 5))    // not played yet
    })
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun settlesAndSummarises() {
        rule.onNodeWithContentDescription("Menú", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Mi récord").performClick()
        // Counts are 1 won, 2 lost, 1 push; the balance is 0.6667 - 1 + 0 - 1 = -1.333, shown with
        // a decimal comma as -1,33 u.
        rule.waitForText("1G · 2P · 1E")
        rule.onNodeWithText("-1,33 u").assertExists()
        // Only mlb-hoy-1 is unplayed, so exactly one pick is pending.
        rule.onNodeWithText("1 pendientes").assertExists()
        val settled = runBlocking { repo.myPicks() }.associateBy { it.gameId }
        assertEquals("won", settled.getValue("mlb-ayer-1").result)
        assertEquals(0.6667, settled.getValue("mlb-ayer-1").profitUnits, 0.001)
        assertEquals("lost", settled.getValue("mlb-ayer-2").result)
        assertEquals("push", settled.getValue("liga-ayer-1").result)
        assertEquals(0.0, settled.getValue("liga-ayer-1").profitUnits, 0.0)
        assertEquals("lost", settled.getValue("ucl-ayer-1").result)
        assertEquals(false, settled.getValue("mlb-hoy-1").settled)
        // After the first win the review is asked for, once.
        rule.waitUntil { runBlocking { repo.prefs.reviewAsked.first() } }

        rule.onNodeWithText("Compartir mi récord").performClick()
        sharedPng()

        // The first Borrar removes the pending pick; the counts stay the same because it was not
        // settled, and four picks remain.
        rule.onAllNodesWithText("Borrar").onFirst().performClick()
        rule.waitForText("1G · 2P · 1E")
        rule.waitUntil { runBlocking { repo.myPicks() }.size == 4 }
        assertTrue(runBlocking { repo.pickOf("mlb-hoy-1") } == null)
    }
}
