/*
 * Plain JVM checks, with no Android runner, of the formatting, labelling and risk helpers the
 * screens use. The expected strings pin the Spanish number style (dot for thousands, comma for
 * decimals), truncation rather than rounding, and the fallbacks for null or unparseable input.
 */
package com.tormenia.app

import com.tormenia.app.R
import com.tormenia.app.data.remote.GameDto
import com.tormenia.app.data.remote.GameTeamDto
import com.tormenia.app.util.Format
import com.tormenia.app.util.Labels
import com.tormenia.app.util.Risk
import com.tormenia.app.ui.theme.AlertRed
import com.tormenia.app.ui.theme.Gold
import com.tormenia.app.ui.theme.Green
import com.tormenia.app.ui.theme.Orange
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules the screens rest on: Format, Labels and Risk. */
class RulesTest {
    @Test fun formatMoneyOddsAndPercentages() {
        // 1234.5 shows as "1.234,5", and NaN collapses to "0".
        assertEquals("1.234,5", Format.money(1234.5))
        assertEquals("0", Format.money(Double.NaN))
        assertEquals("+150", Format.american(150))
        assertEquals("-110", Format.american(-110))
        assertEquals("—", Format.american(null))
        // 0.629 gives "62%", not "63%": percentages are truncated, not rounded.
        assertEquals("62%", Format.percent(0.629))
        assertEquals("—", Format.percent(null))
        // The edge always carries its sign and one decimal: 0.042 becomes "+4,2%".
        assertEquals("+4,2%", Format.edgePct(0.042))
        assertEquals("-1,3%", Format.edgePct(-0.013))
    }

    @Test fun formatUnitsTruncate() {
        // Truncation again: 2.999 becomes "2,99". A whole 3.0 drops its decimals, yet signedUnits
        // keeps two decimals for -2.5 and prefixes "+" even for zero.
        assertEquals("2,99", Format.units(2.999))
        assertEquals("3", Format.units(3.0))
        assertEquals("-2,50", Format.signedUnits(-2.5))
        assertEquals("+0", Format.signedUnits(0.0))
    }

    @Test fun formatTimesAndDates() {
        // 17:40 becomes 5:40 p.m., the 00 hour shows as 12 a.m. and noon as 12 p.m. Text that
        // cannot be parsed gives "--:--" instead of throwing.
        assertEquals("5:40 p.m.", Format.vetTime12h("2026-07-05T17:40:00-04:00"))
        assertEquals("12:05 a.m.", Format.vetTime12h("2026-07-05T00:05:00-04:00"))
        assertEquals("12:00 p.m.", Format.vetTime12h("2026-07-05T12:00:00-04:00"))
        assertEquals("--:--", Format.vetTime12h("luego"))
        // An unparseable date comes back unchanged from humanDate, while parseIsoDate falls back
        // to today's date in Venezuela time.
        assertEquals("no-fecha", Format.humanDate("no-fecha"))
        assertEquals(java.time.LocalDate.parse("2026-07-05"), Format.parseIsoDate("2026-07-05"))
        assertEquals(java.time.LocalDate.parse(Format.todayVet()), Format.parseIsoDate("x"))
    }

    @Test fun labels() {
        // The two GameTeamDto values are the home and away teams, so "home" resolves to "Local
        // FC".
        val game = GameDto("g", "mlb", "baseball", "scheduled", "", "", GameTeamDto("h", "Local FC"), GameTeamDto("a", "Visita FC"))
        assertEquals("Local FC", Labels.sideName("home", game))
        // With no game, home and away fall back to generic labels. Totals sides map to fixed
        // labels, and an unknown side passes through unchanged.
        assertEquals("Visitante", Labels.sideName("away", null))
        assertEquals("Más (over)", Labels.sideName("over", game))
        assertEquals("x", Labels.sideName("x", game))
        assertEquals("Hándicap (+1.5)", Labels.marketLabelWithLine("spread", 1.5))
        assertEquals("Alta/Baja (Más/Menos de 9)", Labels.marketLabelWithLine("total", 9.0))
        assertEquals("props", Labels.marketLabel("props"))
        assertEquals(R.string.sport_baseball, Labels.sportLabelRes("cricket"))
        // An unknown sport slug is capitalised for the short label, and a null sport gives an
        // empty string.
        assertEquals("Cricket", Labels.sportShort("cricket"))
        assertEquals("", Labels.sportShort(null))
        assertEquals(R.string.pick_sin_pick, Labels.pickUi("otro").labelRes)
        val order = listOf(
            "soccer" to "soccer-champions-league", "soccer" to "soccer-spain-laliga", "soccer" to "soccer-venezuela",
            "soccer" to "soccer-mls", "baseball" to "mlb", "baseball" to "lvbp", "basketball" to "nba", "hockey" to "nhl", null to "f1",
        )
        // Sorting a shuffled copy must give back exactly this list. Since the input order is
        // random, this passes reliably only if every league gets a distinct key, in this order:
        // soccer (Champions League, LaLiga, Venezuela, MLS), then MLB before LVBP, then NBA, NHL,
        // and finally a league with no sport.
        assertEquals(order, order.shuffled().sortedBy { (sport, slug) -> Labels.leagueOrder(sport, slug) })
    }

    @Test fun riskTiers() {
        // 2, 3, 4 and 7 legs map to the green, gold, orange and red tiers.
        assertEquals(listOf(Green, Gold, Orange, AlertRed), listOf(2, 3, 4, 7).map { Risk.byLegs(it).color })
        // 0.30 gives 3, from 1 / 0.30 = 3.33 truncated. A zero probability gives 0 rather than
        // dividing by zero.
        assertEquals(3, Risk.oneInN(0.30))
        assertEquals(0, Risk.oneInN(0.0))
        // The badge boundaries: 0.60 already gets the lock, 0.55 the fire badge and 0.54 the next
        // tier down.
        assertEquals("🔒", Risk.pickBadge(0.60).first)
        assertEquals("🔥", Risk.pickBadge(0.55).first)
        assertEquals("💪", Risk.pickBadge(0.54).first)
    }
}
