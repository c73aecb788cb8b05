/*
 * Walks the whole app from one launch: each bottom-bar tab, each entry of the menu sheet, the two
 * subpages of Más and back, then a game's detail from the home list. Each step waits for a text
 * that only the target screen shows, so a wrong route fails by timeout.
 */
package com.tormenia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso.pressBack
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bottom bar, the menu sheet and every route of the NavHost. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @get:Rule(order = 0) val appRule = AppRule(unlocked = true)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * useUnmergedTree finds the content description on the tab's own child node rather than only
     * on the merged parent.
     */
    private fun tab(label: String) = rule.onNodeWithContentDescription(label, useUnmergedTree = true).performClick()

    /**
     * Opens the menu sheet, picks an entry and waits for text that only that screen shows.
     */
    private fun hub(option: String, screenText: String) {
        tab("Menú")
        rule.onNodeWithText(option).performClick()
        rule.waitForText(screenText)
    }

    @Test fun bottomBarMenuSheetAndRoutes() {
        rule.waitForText("Pronósticos de hoy")
        tab("Parleys"); rule.waitForText("Parleys de hoy")
        hub("Crea tu combinada", "Elige tus picks de hoy")
        hub("Tablas de posiciones", "RACHA")
        hub("Récord", "Récord del modelo")
        hub("Mi récord", "Balance")
        tab("Resultados")
        // Resultados may take longer to load, so this waits up to 10 seconds for a node described
        // as Tablas.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Tablas").fetchSemanticsNodes().isNotEmpty() }
        tab("Más"); rule.waitForText("Juego responsable")
        rule.onNodeWithText("Acerca de").performClick()
        rule.waitForText("La app no recibe ni paga dinero", substring = true)
        // Back returns to Más so its next subpage can be opened.
        pressBack()
        rule.onNodeWithText("Juego responsable").performClick()
        rule.waitForText("Fija un límite", substring = true)
        pressBack()
        tab("Hoy")
        rule.waitForText("Yankees de Nueva York")
        rule.onAllNodesWithText("Medias Rojas de Boston").onFirst().performClick()
        rule.waitForText("Probabilidades del modelo")
    }
}
