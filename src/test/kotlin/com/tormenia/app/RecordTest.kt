/*
 * Drives the record screen through the side menu and checks that each range chip shows the figures
 * the repository returns for that range. It then checks that the view model keeps the range chosen
 * last when an earlier request answers late.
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
import com.tormenia.app.ui.UiState
import com.tormenia.app.ui.screens.record.RecordViewModel
import com.tormenia.app.util.Format
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The model's record by range. */
@RunWith(RobolectricTestRunner::class)
class RecordTest {
    /**
     * Order 0 makes AppRule reset the repository and start ApiStub before the compose rule
     * launches MainActivity, so the activity starts on a fresh install.
     */
    @get:Rule(order = 0) val appRule = AppRule(unlocked = true)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun rangesChangeTheRecord() {
        rule.onNodeWithContentDescription("Menú", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Récord").performClick()
        for ((chip, range) in listOf("30 días" to "30d", "7 días" to "7d", "Temporada" to "season")) {
            // The expected figures come from the repository for the same range and are read before
            // the click, so the test follows whatever the data file holds. The cast fails the test
            // on any answer but Success.
            val rec = runBlocking { (repo.record(range) as DataResult.Success).data }
            rule.onNodeWithText(chip).performClick()
            rule.waitForText("${rec.n} picks evaluados")
            // A bare number or percentage can match more than one node, so only the first match is
            // required.
            rule.onAllNodesWithText(rec.won.toString()).onFirst().assertExists()
            rule.onAllNodesWithText(Format.percent(rec.hitRate)).onFirst().assertExists()
            // A range with no settled picks has an empty streak, which the screen must show as a
            // dash.
            rule.onNodeWithText(rec.streak.ifBlank { "—" }).assertExists()
        }
        rule.onNodeWithText("Por nivel").assertExists()
        rule.onAllNodesWithText("Candado").onFirst().assertExists()
    }

    @Test fun theFirstRangeAnsweringLastDoesNotReplaceTheChosenOne() {
        val gate = CompletableDeferred<Unit>()
        // Only the "30d" request is held on gate. Any load of that range stays unanswered while
        // "7d" is chosen and answers.
        val vm = RecordViewModel(repoWith { api -> object : ApiService by api {
            override suspend fun record(range: String) = api.record(range).also { if (range == "30d") gate.await() }
        } })
        vm.setRange("7d")
        waitFor { vm.state.value.record is UiState.Success }
        // The held answer is released only after "7d" has loaded. waitForIdle then lets it land
        // before the range is checked.
        gate.complete(Unit)
        waitForIdle(vm)
        assertEquals("7d", vm.state.value.range)
    }
}
