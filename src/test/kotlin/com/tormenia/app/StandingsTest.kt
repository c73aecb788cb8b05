/*
 * Opens the standings screen from the side menu and checks league order, sport chips, group
 * headings, switching leagues, the offline retry and the empty-table message. ApiStub builds the
 * tables: a league whose standings are an object of named lists gets group headings, one with a
 * plain list gets none, and a league with no entry gets an empty table.
 */
package com.tormenia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.tormenia.stubapi.ApiStub
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Leagues in order with chips, the table with group headings, retry and the empty state. */
@RunWith(RobolectricTestRunner::class)
class StandingsTest {
    /**
     * The favourite team is stored before the activity starts, so the first composition already
     * sees it.
     */
    @get:Rule(order = 0) val appRule = AppRule(unlocked = true, setup = { prefs.setFavoriteTeam("Real Madrid") })
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun open() {
        rule.onNodeWithContentDescription("Menú", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Tablas de posiciones").performClick()
    }

    @Test fun leaguesChipsAndGroupedTable() {
        open()
        // Soccer ranks first and the Champions League first within it.
        rule.waitForText("Grupo A")
        rule.onNodeWithText("Grupo B").assertExists()
        rule.onNodeWithText("Real Madrid").assertExists()
        rule.onNodeWithText("LaLiga").performClick()
        rule.waitForText("Sevilla FC")
        // LaLiga's table has no group names, so the Champions League group headings disappear when
        // it is chosen.
        rule.onNodeWithText("Grupo A").assertDoesNotExist()
        rule.onNodeWithText("⚾ Béisbol").performClick()
        rule.waitForText("Liga Americana Este")
        // A league without games (hasGames false) gets no chip.
        rule.onNodeWithText("MLB").assertExists()
        rule.onNodeWithText("LVBP").assertDoesNotExist()
    }

    @Test fun offlineRetryLoadsTheLeagues() {
        ApiStub.stop()
        open()
        rule.waitForText("Sin conexión. Revisa tu internet.")
        // start() with no argument reloads the default data file and clears ApiStub's tokens and
        // counters before the retry.
        ApiStub.start()
        rule.onNodeWithText("Reintentar").performClick()
        rule.waitForText("Grupo A")
        // The substring match catches any remaining offline text, not only the exact banner.
        rule.onNodeWithText("Sin conexión", substring = true).assertDoesNotExist()
    }

    @Test fun leagueWithoutTable() {
        // Removing the Champions League entry makes ApiStub answer an empty list for that league,
        // the first shown. The screen must treat that as "no table" rather than as an error.
        ApiStub.start(sampleData { it.with("standings", JsonObject(it["standings"]!!.jsonObject - "soccer-champions-league")) })
        open()
        rule.waitForText("No hay tabla para esta liga.")
    }
}
