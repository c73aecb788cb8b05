package com.tormenia.app.ui.screens.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tormenia.app.R
import com.tormenia.app.data.remote.GameDto
import com.tormenia.app.data.remote.OddsMarketDto
import com.tormenia.app.data.remote.PredictionDto
import com.tormenia.app.ui.components.MonoText
import com.tormenia.app.ui.theme.gold
import com.tormenia.app.ui.theme.muted
import com.tormenia.app.util.Format
import com.tormenia.app.util.Labels

@Composable
private fun MarketBlock(dto: OddsMarketDto, game: GameDto) {
    Spacer(Modifier.height(10.dp))
    Text(Labels.marketLabel(dto.marketType), color = gold, fontWeight = FontWeight.SemiBold)
    Text(stringResource(R.string.detail_bookmaker, dto.bookmaker), color = muted, fontSize = 11.sp)
    // A price with a null line shows just the side name, with no number after it.
    dto.prices.forEach { p ->
        Row(
            Modifier.fillMaxWidth().padding(vertical = 3.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Positive lines get an explicit "+" sign
            val side = Labels.sideName(p.side, game) + (p.line?.let { " " + (if (it > 0) "+$it" else "$it") } ?: "")
            Text(side, color = Color.White, fontSize = 14.sp)
            MonoText(Format.american(p.american), Color.White, 15)
        }
    }
}

/**
 * Away team comes first, joined to home by "@".
 */
private fun buildShareTitle(game: GameDto) = "${game.away.name} @ ${game.home.name}"

private fun buildShareBody(pred: PredictionDto, game: GameDto): String {
    // Any level outside these four strings, including null, is shown as "Sin pick".
    val level = when (pred.level) {
        "candado" -> "🔒 Candado"
        "valor" -> "💰 Valor"
        "fuego" -> "🔥 Fuego"
        "trampa" -> "⚠️ Trampa"
        else -> "Sin pick"
    }
    // Highest pFinal among selections; null when the list is empty, which skips the probability
    // line.
    val top = pred.selections.maxByOrNull { it.pFinal }
    // A null pick is shared as "Mejor esperar" rather than left blank.
    val pick = pred.pick?.let { Labels.sideName(it, game) } ?: "Mejor esperar"
    // trim drops the trailing newline left by the last appendLine, so the body never ends on a
    // blank line.
    return StringBuilder().apply {
        appendLine("Nivel: $level")
        appendLine("Pick: $pick")
        top?.let { appendLine("Probabilidad: ${Format.percent(it.pFinal)}") }
        // Only the first reason is shared; the rest are omitted.
        if (pred.reasons.isNotEmpty()) appendLine("Razón: ${pred.reasons.first()}")
    }.toString().trim()
}
