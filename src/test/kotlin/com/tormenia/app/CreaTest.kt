/*
 * Checks the parlay builder end to end: picking legs on screen, the view model offering one leg
 * per game, and that a slow, older simulation answer cannot overwrite a newer one. The last two
 * tests build ParleysViewModel directly against the shared repo or a wrapped API instead of going
 * through the screen.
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
import com.tormenia.app.data.remote.SimulateBody
import com.tormenia.app.ui.UiState
import com.tormenia.app.ui.screens.parleys.ParleysViewModel
import com.tormenia.app.ui.screens.parleys.legKey
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** Crea tu combinada: pick legs, the summary from the API's simulation, clear. */
@RunWith(RobolectricTestRunner::class)
class CreaTest {
    /**
     * Order 0 makes this rule outer, so the app state it prepares is in place before MainActivity
     * is launched by the rule below.
     */
    @get:Rule(order = 0) val appRule = AppRule(unlocked = true)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun twoLegsAreSimulatedAndCleared() {
        rule.onNodeWithContentDescription("Menú", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Crea tu combinada").performClick()
        rule.waitForText("Toca un pick para sumarlo. Uno por partido.")
        rule.onAllNodesWithText("Yankees de Nueva York").onFirst().performClick()
        // One leg alone gives no payout line; only once a second leg is added does the summary
        // from the simulation appear.
        rule.onNodeWithText("Con $100 cobras").assertDoesNotExist()
        rule.onAllNodesWithText("Nuggets de Denver").onFirst().performClick()
        rule.waitForText("2 seleccionadas", substring = true)
        rule.onNodeWithText("Con $100 cobras").assertExists()
        rule.onNodeWithText("Limpiar").performClick()
        // Clearing empties the selection, so the count text must disappear.
        rule.waitUntil { rule.onAllNodesWithText("2 seleccionadas", substring = true).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun offersOneLegPerGameTheMostLikely() {
        // Every leg of today's parlays, read straight from the repo, is the expected source for
        // what the view model offers.
        val all = runBlocking { (repo.parleysToday() as DataResult.Success).data.items.flatMap { it.legs } }
        val vm = ParleysViewModel(repo)
        // The view model is built outside Compose, so each poll idles the main looper by hand to
        // let its work run, for up to 10 seconds.
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); vm.state.value.today is UiState.Success }
        val legs = vm.state.value.availableLegs
        assertEquals(all.map { it.gameId }.distinct().sorted(), legs.map { it.gameId }.sorted())
        // Each offered leg must have the highest pTrue of its game; e.g. legs of 0.55 and 0.62 for
        // one game leave only the 0.62 one.
        for (leg in legs) assertEquals(all.filter { it.gameId == leg.gameId }.maxOf { it.pTrue }, leg.pTrue, 0.0)
    }

    @Test fun anOlderSimulationAnsweringLastDoesNotReplaceTheNewest() {
        val gate = CompletableDeferred<Unit>()
        // Delegation keeps every other call real; only simulate is wrapped, and a two-leg answer
        // is held at the gate after the real call has already returned.
        val vm = ParleysViewModel(repoWith { api -> object : ApiService by api {
            override suspend fun simulate(body: SimulateBody) = api.simulate(body).also { if (body.legs.size == 2) gate.await() }
        } })
        waitFor { vm.state.value.today is UiState.Success }
        // Toggling three legs in turn asks for a two-leg and then a three-leg simulation; the
        // two-leg one is held, so the three-leg answer arrives first.
        vm.state.value.availableLegs.take(3).forEach { vm.toggleLeg(it.legKey()) }
        waitFor { vm.state.value.simulateResult != null }
        // Opening the gate lets the stale two-leg answer arrive last; the state must still show
        // the three-leg result.
        gate.complete(Unit)
        waitForIdle(vm)
        assertEquals(3, vm.state.value.simulateResult!!.legs.size)
    }
}
