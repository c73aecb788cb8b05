/*
 * Maps a probability or a leg count to a four-step risk rating, and a probability to "one in N"
 * and badge values for display. Each when tests thresholds from the highest down, so the first
 * match wins.
 */
package com.tormenia.app.util

import androidx.compose.ui.graphics.Color
import com.tormenia.app.ui.theme.alertRed
import com.tormenia.app.ui.theme.gold
import com.tormenia.app.ui.theme.green
import com.tormenia.app.ui.theme.orange
import kotlin.math.roundToInt

object Risk {
    /**
     * For example 0.30 fails the 0.40 test and gets "Riesgo medio" with order 1; anything under
     * 0.10, negatives included, gets order 3.
     */
    fun of(trueProb: Double): RiskUi = when {
        trueProb >= 0.40 -> RiskUi("Seguro", "🟢", green, 0)
        trueProb >= 0.25 -> RiskUi("Riesgo medio", "🟡", gold, 1)
        trueProb >= 0.10 -> RiskUi("Arriesgado", "🟠", orange, 2)
        else -> RiskUi("Lotería", "🔴", alertRed, 3)
    }

    fun byLegs(legs: Int): RiskUi = when {
        legs <= 2 -> RiskUi("Poco riesgo", "🟢", green, 0)
        legs == 3 -> RiskUi("Posible", "🟡", gold, 1)
        legs == 4 -> RiskUi("Riesgo medio", "🟠", orange, 2)
        else -> RiskUi("Riesgoso", "🔴", alertRed, 3)
    }

    /**
     * 0.30 gives 1/0.3 = 3.33, which rounds to 3; zero or negative returns 0, and inputs above 2
     * would round to 0, so they are raised to 1.
     */
    fun oneInN(trueProb: Double): Int =
        if (trueProb <= 0.0) 0 else (1.0 / trueProb).roundToInt().coerceAtLeast(1)

    fun pickBadge(pTrue: Double): Pair<String, Color> = when {
        pTrue >= 0.60 -> "🔒" to green
        pTrue >= 0.55 -> "🔥" to gold
        else -> "💪" to green
    }
}
