/*
 * Exercises the today screen against ApiStub's sample data: the featured pick, the row of other
 * picks, hot teams, the favourite-team mark, league sections and moving to the next day. It also
 * covers offline retry, the header link to results, and a race in which today's late answer must
 * not replace a chosen date. Expected picks are read from the repository, so they follow the data
 * file.
 */
package com.tormenia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.tormenia.app.data.DataResult
import com.tormenia.app.data.remote.ApiService
import com.tormenia.app.ui.screens.today.TodayViewModel
import com.tormenia.app.util.Format
import com.tormenia.stubapi.ApiStub
import java.time.LocalDate
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Today with the stand-in's data: hero, top picks, hot teams, favourite, leagues, date change. */
@RunWith(RobolectricTestRunner::class)
class TodayTest {
    /**
     * With "Nuggets" stored as favourite before launch, the favourite-team mark can appear on
     * today's screen.
     */
    @get:Rule(order = 0) val appRule = AppRule(unlocked = true, setup = { prefs.setFavoriteTeam("Nuggets") })
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun showsTheDayAndChangesDate() {
        // ApiStub orders today's picks by model probability, highest first, so picks[0] is the one
        // the featured card should show.
        val picks = runBlocking { (repo.picksToday() as DataResult.Success).data.picks }
        rule.waitForText("La Fija")
        // The hero is the first top pick with its first reason; the row holds the others.
        rule.onNodeWithText("• ${picks[0].reasons.first()}").assertExists()
        rule.onNodeWithText("Más picks del día").assertExists()
        // The pick label can also appear on its game's row, so only the first match is required.
        rule.onAllNodesWithText(picks[1].pickLabel).onFirst().assertExists()
        rule.onNodeWithText("Equipos en racha").assertExists()
        rule.onNodeWithText("🔥4").assertExists()
        rule.onNodeWithText("⭐ Tu equipo").assertExists()
        rule.onNodeWithText("Liga de Campeones").assertExists()
        rule.onNodeWithText("MLB").assertExists()

        // ApiStub serves picks for day 0 only, so the next day shows its games without the
        // featured card.
        rule.onNodeWithContentDescription("Día siguiente").performClick()
        rule.waitForText("Knicks de Nueva York")
        rule.onNodeWithText("La Fija").assertDoesNotExist()
        rule.onNodeWithText("Medias Rojas de Boston").assertDoesNotExist()
    }

    @Test fun offlineWithoutCacheShowsRetryThenLoads() {
        // The activity is already running when the server stops. The fresh install has no cached
        // data, so the screen must show the offline state with a retry button.
        ApiStub.stop()
        rule.waitForText("Sin conexión. Revisa tu internet.")
        ApiStub.start()
        rule.onNodeWithText("Reintentar").performClick()
        // The retry must reach the restarted server, which has issued new tokens.
        rule.waitForText("La Fija")
    }

    @Test fun headerOpensResultados() {
        rule.waitForText("🏁 Resultados")
        rule.onNodeWithText("🏁 Resultados").performClick()
        rule.waitForText("Nuggets de Denver")
        // Navigation replaced the today screen instead of stacking its content.
        rule.onNodeWithText("Pronósticos de hoy").assertDoesNotExist()
    }

    @Test fun todayAnsweringLastDoesNotReplaceTheChosenDate() {
        val today = Format.todayVet()
        val tomorrow = LocalDate.parse(today).plusDays(1).toString()
        val gate = CompletableDeferred<Unit>()
        val vm = TodayViewModel(repoWith { api -> object : ApiService by api {
            // Only the request for today's games waits on gate, so it answers after tomorrow's.
            override suspend fun games(league: String?, date: String?) = api.games(league, date).also { if (date == today) gate.await() }
        } })
        vm.selectDate(tomorrow)
        waitFor { vm.state.value.groups.isNotEmpty() }
        gate.complete(Unit)
        waitForIdle(vm)
        // The expected set comes from repo, whose API is not wrapped, so it is tomorrow's full
        // game list.
        val expected = runBlocking { (repo.games(null, tomorrow) as DataResult.Success).data.map { it.id }.toSet() }
        // Compared as sets of ids, so only membership matters, not grouping or order.
        assertEquals(expected, vm.state.value.groups.flatMap { it.games }.map { it.id }.toSet())
    }
}
