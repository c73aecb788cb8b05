package com.tormenia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.tormenia.app.data.DataResult
import com.tormenia.app.ui.UiState
import com.tormenia.app.ui.screens.parleys.ParleysViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** J5: Crea tu combinada: pick legs, the summary from the API's simulation, clear. */
@RunWith(RobolectricTestRunner::class)
class CreaTest {
    @get:Rule(order = 0) val appRule = AppRule(unlocked = true)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun twoLegsAreSimulatedAndCleared() {
        rule.onNodeWithContentDescription("Menú", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Crea tu combinada").performClick()
        rule.waitForText("Toca un pick para sumarlo. Uno por partido.")
        rule.onAllNodesWithText("Yankees de Nueva York").onFirst().performClick()
        rule.onNodeWithText("Con $100 cobras").assertDoesNotExist()
        rule.onAllNodesWithText("Nuggets de Denver").onFirst().performClick()
        rule.waitForText("2 seleccionadas", substring = true)
        rule.onNodeWithText("Con $100 cobras").assertExists()
        rule.onNodeWithText("Limpiar").performClick()
        rule.waitUntil { rule.onAllNodesWithText("2 seleccionadas", substring = true).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun offersOneLegPerGameTheMostLikely() {
        val all = runBlocking { (repo.parleysToday() as DataResult.Success).data.items.flatMap { it.legs } }
        val vm = ParleysViewModel(repo)
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); vm.state.value.today is UiState.Success }
        val legs = vm.state.value.availableLegs
        assertEquals(all.map { it.gameId }.distinct().sorted(), legs.map { it.gameId }.sorted())
        for (leg in legs) assertEquals(all.filter { it.gameId == leg.gameId }.maxOf { it.pTrue }, leg.pTrue, 0.0)
    }
}
