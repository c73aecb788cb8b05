/*
 * Compares the Parleys screen with the repo's own parlays for today, then checks the shared image
 * text and the simulator. The other two tests restart the stub with no parlays or stop it, to
 * reach the empty and offline screens.
 */
package com.tormenia.app

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.tormenia.app.data.DataResult
import com.tormenia.app.util.Format
import com.tormenia.app.util.Risk
import com.tormenia.stubapi.ApiStub
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Today's parlays, the share image and the money simulator. */
@RunWith(RobolectricTestRunner::class)
class ParleysTest {
    @get:Rule(order = 0) val appRule = AppRule(unlocked = true)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun openParleys() {
        rule.onNodeWithContentDescription("Parleys", useUnmergedTree = true).performClick()
    }

    @Test fun showsParlaysSharesAndSimulates() {
        // Expected values come straight from the repo, so the screen is checked against the same
        // data it shows.
        val parlays = runBlocking { (repo.parleysToday() as DataResult.Success).data.items }
        openParleys()
        rule.waitForText(parlays[0].title)
        for (p in parlays) {
            rule.onNodeWithText(p.title).assertExists()
            // onFirst because several parlays can share the same label.
            rule.onAllNodesWithText(Risk.byLegs(p.legs.size).label).onFirst().assertExists()
            rule.onAllNodesWithText("1 en ${Risk.oneInN(p.trueProb)}").onFirst().assertExists()
            // The payout for a 100 stake is decimal times 100; e.g. a decimal of 3.5 gives 350,
            // formatted through Format.money.
            rule.onAllNodesWithText("$" + Format.money(p.decimal * 100)).onFirst().assertExists()
            rule.onAllNodesWithText(Format.american(p.american)).onFirst().assertExists()
        }
        rule.onNodeWithText("Jackpot").assertExists()
        rule.onNodeWithText("Ojo: ", substring = true).assertExists()
        rule.onNodeWithText(" en juego").assertExists()

        rule.onAllNodesWithText("Compartir").onFirst().performClick()
        val text = sharedPng().getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("Cuota combinada: " + Format.american(parlays[0].american)))

        rule.onAllNodesWithText("Simulador").onFirst().performClick()
        // The first simulator must show what 100 collects on the first parlay.
        rule.waitForText("Con $100 cobras $" + Format.money(100 * parlays[0].decimal))
    }

    @Test fun emptyDay() {
        // Restarts the stub with sample data whose parlays array is empty.
        ApiStub.start(sampleData { it.with("parlays", JsonArray(emptyList())) })
        openParleys()
        rule.waitForText("Hoy no hay parleys armados.")
    }

    @Test fun offlineErrorThenRetry() {
        ApiStub.stop()
        openParleys()
        rule.waitForText("Sin conexión y sin datos guardados.")
        // With the stub running again, Reintentar must replace the error with the list.
        ApiStub.start()
        rule.onNodeWithText("Reintentar").performClick()
        rule.waitForText("Parley Candado")
    }
}
