/*
 * Turns raw string codes for sports, pick levels, bet sides, market types and league slugs into
 * display text, string resource ids, emojis, theme colors and a sort rank. Each function is a pure
 * lookup on exact or substring matches, so a code with different case or spelling lands in its
 * else branch. Unknown codes are handled differently per function: some echo the input, while
 * others fall back to a default entry or rank.
 */
package com.tormenia.app.util

import androidx.annotation.StringRes
import com.tormenia.app.R
import com.tormenia.app.data.remote.GameDto
import com.tormenia.app.ui.theme.PickCandado
import com.tormenia.app.ui.theme.PickFuego
import com.tormenia.app.ui.theme.PickSinPick
import com.tormenia.app.ui.theme.PickTrampa
import com.tormenia.app.ui.theme.PickValor
import java.util.Locale

object Labels {

    /**
     * An unrecognised sport falls back to the baseball label rather than to an empty value.
     */
    @StringRes
    fun sportLabelRes(sport: String): Int = when (sport) {
        "baseball" -> R.string.sport_baseball
        "hockey" -> R.string.sport_hockey
        "soccer" -> R.string.sport_soccer
        "basketball" -> R.string.sport_basketball
        else -> R.string.sport_baseball
    }

    /**
     * Any level other than the four listed gets the no-pick entry, with a dash and the Muted
     * color.
     */
    fun pickUi(level: String): PickUi = when (level) {
        "trampa" -> PickUi("⚠️", R.string.pick_trampa, R.string.pick_trampa_desc, PickTrampa)
        "fuego" -> PickUi("🔥", R.string.pick_fuego, R.string.pick_fuego_desc, PickFuego)
        "valor" -> PickUi("💰", R.string.pick_valor, R.string.pick_valor_desc, PickValor)
        "candado" -> PickUi("🔒", R.string.pick_candado, R.string.pick_candado_desc, PickCandado)
        else -> PickUi("—", R.string.pick_sin_pick, R.string.pick_sin_pick_desc, PickSinPick)
    }

    /**
     * Nombre de un lado de apuesta ("home"|"away"|"draw"|"over"|"under").
     * Cualquier otro valor se muestra tal cual.
     */
    fun sideName(side: String, game: GameDto?): String = when (side) {
        "home" -> game?.home?.name ?: "Local"
        "away" -> game?.away?.name ?: "Visitante"
        "draw" -> "Empate"
        "over" -> "Más (over)"
        "under" -> "Menos (under)"
        else -> side
    }

    /** Variante que recibe solo los nombres de los equipos. */
    fun sideNameByTeams(side: String, homeName: String, awayName: String): String = when (side) {
        "home" -> homeName
        "away" -> awayName
        "draw" -> "Empate"
        "over" -> "Más"
        "under" -> "Menos"
        else -> side
    }

    /**
     * This gives the bare market name, while marketLabelWithLine below adds the line for spread
     * and total; both show an unknown market type unchanged.
     */
    fun marketLabel(marketType: String): String = when (marketType) {
        "moneyline" -> "Ganador"
        "spread" -> "Hándicap"
        "total" -> "Alta/Baja"
        else -> marketType
    }

    /**
     * Mercado + línea para el encabezado del pick: "Hándicap (+1.5)",
     * "Alta/Baja (Más/Menos de 8.5)". Sin `line` se omite el número.
     */
    fun marketLabelWithLine(marketType: String, line: Double?): String = when (marketType) {
        "total" -> if (line != null) "Alta/Baja (Más/Menos de ${trimNum(line)})" else "Alta/Baja (Más/Menos)"
        "spread" -> if (line != null) "Hándicap (${if (line > 0) "+" else ""}${trimNum(line)})" else "Hándicap"
        "moneyline" -> "Ganador"
        else -> marketType
    }

    // 8.5 => "8.5"; 9.0 => "9".
    private fun trimNum(v: Double): String =
        if (v == v.toLong().toDouble()) v.toLong().toString() else v.toString()

    /** Nombre corto del deporte para chips ("Béisbol"). */
    fun sportShort(sport: String?): String = when (sport) {
        "baseball" -> "Béisbol"
        "soccer" -> "Fútbol"
        "basketball" -> "Baloncesto"
        "hockey" -> "Hockey"
        else -> sport?.replaceFirstChar { it.uppercase(Locale.ROOT) } ?: ""
    }

    /** Ícono/emoji de apoyo por deporte. */
    fun sportEmoji(sport: String?): String = when (sport) {
        "baseball" -> "⚾"
        "soccer" -> "⚽"
        "basketball" -> "🏀"
        "hockey" -> "🏒"
        else -> "🏆"
    }

    /**
     * Orden de relevancia de ligas. Menor número = más arriba; las ligas no
     * listadas caen al fondo.
     */
    fun leagueOrder(sport: String?, slug: String): Int = when {
        // The substring tests run in order and the first hit wins, so a slug containing both
        // "spain-laliga" and "europe" ranks 1, not 3. Every soccer rank (0–6) sorts above all
        // other sports (10–14).
        sport == "soccer" -> when {
            "champions-league" in slug -> 0
            "spain-laliga" in slug || slug == "soccer-laliga" -> 1
            "england-premier-league" in slug -> 2
            "europe" in slug -> 3
            "libertadores" in slug || "sudamericana" in slug -> 4
            "venezuela" in slug || "futve" in slug -> 5
            else -> 6
        }
        // The soccer check runs first, so for any other sport, including null, the "mlb" slug
        // ranks 10 while other baseball leagues rank 11.
        slug == "mlb" -> 10
        sport == "baseball" -> 11
        sport == "basketball" -> 12
        // A null or unlisted sport falls through to 14 and sorts last.
        sport == "hockey" -> 13
        else -> 14
    }
}
