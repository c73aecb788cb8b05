/*
 * Tests the results screen through the UI: games grouped by league, the mark on our pick's hit,
 * sport chips, day paging and the jump to standings. It also covers the fallback to the last day
 * with results, the offline banner, and a view-model race in which today's late answer must not
 * replace a chosen date. Each test starts from AppRule's fresh install, with ApiStub serving
 * either the sample data or a rewritten copy.
 */
package com.tormenia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.tormenia.app.data.remote.ApiService
import com.tormenia.app.ui.screens.resultados.ResultadosViewModel
import com.tormenia.app.util.Format
import com.tormenia.stubapi.ApiStub
import java.time.LocalDate
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Played games by league, our pick's hit, chips, days, the jump back and the banners. */
@RunWith(RobolectricTestRunner::class)
class ResultadosTest {
    @get:Rule(order = 0) val appRule = AppRule(unlocked = true)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Searches the unmerged tree so that a content description sitting on a child node is still
     * found.
     */
    private fun open() = rule.onNodeWithContentDescription("Resultados", useUnmergedTree = true).performClick()

    @Test fun todayByLeagueWithOurPickChipsAndDays() {
        open()
        rule.waitForText("Nuggets de Denver")
        rule.onNodeWithText("NBA").assertExists()
        rule.onNodeWithText("Astros de Houston").assertExists()
        rule.onNodeWithText("✓ Acertamos").assertExists()
        rule.onNodeWithText("🏀 Baloncesto").performClick()
        // The chip filter is applied asynchronously, so the test waits until the baseball game has
        // gone rather than asserting at once.
        rule.waitUntil { rule.onAllNodes(androidx.compose.ui.test.hasText("Astros de Houston")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Nuggets de Denver").assertExists()

        // On the previous day the screen offers "Ir a hoy", and the hit mark shown for today's
        // sample pick is absent.
        rule.onNodeWithContentDescription("Día anterior").performClick()
        rule.waitForText("Ir a hoy")
        rule.onNodeWithText("✓ Acertamos").assertDoesNotExist()
        rule.onNodeWithText("Ir a hoy").performClick()
        rule.waitForText("Nuggets de Denver")

        // "RACHA" is a column heading of the standings table, so its presence shows the Tablas
        // button navigated there.
        rule.onNodeWithContentDescription("Tablas").performClick()
        rule.waitForText("RACHA")
    }

    @Test fun jumpsBackWhenTodayHasNoResultsAndReturnsToToday() {
        // Every game on day 0 (today, counted by ApiStub in UTC-4) is rewritten to "scheduled", so
        // today has no finished game and the screen must fall back to an earlier day.
        ApiStub.start(sampleData { data ->
            data.with("games", JsonArray(data["games"]!!.jsonArray.map { g ->
                val game = g.jsonObject
                if (game["day"]!!.jsonPrimitive.int == 0) game.with("status", JsonPrimitive("scheduled")) else game
            }))
        })
        open()
        rule.waitForText("Hoy aún no hay resultados: mostrando el último día con juegos.")
        rule.onNodeWithText("Yankees de Nueva York").assertExists()
        // Going back to today leaves only scheduled games, hence the empty state.
        rule.onNodeWithText("Ver hoy").performClick()
        rule.waitForText("Sin resultados")
    }

    @Test fun offlineBanner() {
        // Stopping the server before the screen opens makes its request fail with a connection
        // error. The fresh install has no cache to show instead.
        ApiStub.stop()
        open()
        rule.waitForText("📡 Sin conexión: no se pudieron cargar los resultados.")
    }

    @Test fun todayAnsweringLastDoesNotReplaceTheChosenDate() {
        // The wrapper below compares the requested date with this string using ==, so it must be
        // in the same yyyy-MM-dd form the view model sends.
        val today = Format.todayVet()
        val yesterday = LocalDate.parse(today).minusDays(1).toString()
        val gate = CompletableDeferred<Unit>()
        val vm = ResultadosViewModel(repoWith { api -> object : ApiService by api {
            // Only the request for today's games waits on gate, so it answers after yesterday's
            // request.
            override suspend fun games(league: String?, date: String?) = api.games(league, date).also { if (date == today) gate.await() }
        } })
        vm.selectDate(yesterday)
        // Non-empty groups mean yesterday's games have arrived while today's request is still
        // held.
        waitFor { vm.state.value.groups.isNotEmpty() }
        gate.complete(Unit)
        waitForIdle(vm)
        // After the held answer has been processed, the chosen date must still be yesterday.
        assertEquals(yesterday, vm.state.value.date)
    }
}
