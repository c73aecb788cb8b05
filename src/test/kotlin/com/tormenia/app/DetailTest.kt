/*
 * Opens a game from the home list and checks its detail screen: matchup header, venue, prediction,
 * odds, the stats section and head-to-head rows. It then checks that sharing starts a chooser
 * whose wrapped text names the pick, and that saving disables the button and stores the pick with
 * its side, odds and matchup.
 */
package com.tormenia.app

import android.content.Intent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.tormenia.app.util.Format
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A game's detail: header, prediction, odds, datero, share text and saving the pick. */
@RunWith(RobolectricTestRunner::class)
class DetailTest {
    @get:Rule(order = 0) val appRule = AppRule(unlocked = true)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun showsTheGameSharesAndSavesThePick() {
        // Waiting for the team name makes sure the list has loaded before the first match is
        // clicked.
        rule.waitForText("Medias Rojas de Boston")
        rule.onAllNodesWithText("Medias Rojas de Boston").onFirst().performClick()
        rule.waitForText("Probabilidades del modelo")
        rule.onNodeWithText("Medias Rojas de Boston @ Yankees de Nueva York").assertExists()
        rule.onNodeWithText("Yankee Stadium").assertExists()
        rule.onNodeWithText("Candado").assertExists()
        rule.onNodeWithText("✓ Yankees de Nueva York").assertExists()
        rule.onAllNodesWithText("Casa: Bet365").onFirst().assertExists()
        rule.onNodeWithText("📊 El datero").assertExists()
        rule.onNodeWithText("Forma reciente").assertExists()
        // Cara a cara rows begin with the game's day ("Lun 14 dic."), not the ISO date.
        val h2hDay = Format.humanDate(LocalDate.parse(Format.todayVet()).minusDays(3).toString())
        rule.onNodeWithText("$h2hDay  Yankees de Nueva York @ Medias Rojas de Boston").assertExists()

        rule.onNodeWithText("Compartir").performClick()
        // The started activity is the chooser; the real send intent rides inside it under
        // EXTRA_INTENT, where Intent.createChooser puts it.
        val chooser = shadowOf(app).nextStartedActivity
        @Suppress("DEPRECATION")
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("Pick: Yankees de Nueva York"))

        rule.onNodeWithText("Lo jugué").performClick()
        rule.waitForText("Guardado en Mi récord")
        // Once saved, the button shows the saved label and is disabled.
        rule.onNodeWithText("Guardado en Mi récord").assertIsNotEnabled()
        // The pick is stored under the game's id with the home side and -135 odds.
        val saved = runBlocking { repo.pickOf("mlb-hoy-1") }!!
        assertEquals("home", saved.side)
        assertEquals(-135, saved.american)
        assertEquals("Medias Rojas de Boston @ Yankees de Nueva York", saved.matchup)
    }
}
