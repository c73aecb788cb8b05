package com.tormenia.app.ui.screens.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import com.tormenia.app.data.remote.DateroDto
import com.tormenia.app.ui.components.MonoText
import com.tormenia.app.ui.theme.Bg1
import com.tormenia.app.ui.theme.Gold
import com.tormenia.app.util.Format

// Card with form, head-to-head, best odds and line movement for a match; hidden when all are empty.
@Composable
private fun DateroSection(dto: DateroDto) {
    // This must match the four section conditions below. If one changes and this does not, the
    // screen shows an empty titled card or hides data.
    val hasAny = dto.homeForm != null || dto.awayForm != null ||
        dto.h2h.isNotEmpty() || dto.bestOdds.isNotEmpty() || dto.lineMovement.isNotEmpty()
    if (!hasAny) return
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = Bg1),
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(
                "📊 " + stringResource(R.string.datero_title),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )

            // Forma
            if (dto.homeForm != null || dto.awayForm != null) {
                Spacer(Modifier.height(10.dp))
                Text(stringResource(R.string.datero_form),
                    color = Gold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                // The home row comes before the away row, and a null side is skipped without
                // leaving a gap.
                dto.homeForm?.let { FormRow(it) }
                dto.awayForm?.let { FormRow(it) }
            }

            // H2H
            if (dto.h2h.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.datero_h2h),
                    color = Gold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                // Head-to-head is capped at the first four games in list order. Best odds and line
                // movement show every entry.
                dto.h2h.take(4).forEach { g ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // take(5) keeps at most the first five characters, and shorter dates are
                        // shown whole. The weight gives this label the leftover width, so the
                        // score on the right is never pushed out.
                        Text(
                            "${g.dateVet.take(5)}  ${g.awayName} @ ${g.homeName}",
                            color = Color(0xFFCED7E6),
                            fontSize = 12.sp,
                            modifier = Modifier.weight(1f),
                        )
                        // The score is printed away-home so it lines up with the "away @ home"
                        // label beside it.
                        MonoText("${g.awayScore}-${g.homeScore}",
                            Color.White, 13)
                    }
                }
            }

            // Best odds
            if (dto.bestOdds.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.datero_best_odds),
                    color = Gold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                dto.bestOdds.forEach { b -> BestOddsRow(b) }
            }

            // Movimiento de línea
            if (dto.lineMovement.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.datero_line_move),
                    color = Gold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                // Only the exact lowercase strings "up" and "down" pick a trend arrow. Any other
                // value, including null or different casing, shows the flat arrow.
                dto.lineMovement.forEach { m ->
                    val arrow = when (m.direction) {
                        "up" -> "📈"; "down" -> "📉"; else -> "➡️"
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        Text("$arrow ${sideLabel(m.side)}",
                            color = Color(0xFFCED7E6),
                            fontSize = 12.sp,
                            modifier = Modifier.weight(1f))
                        // The opening price comes first and the current price second, the same
                        // order as the arrow's trend.
                        MonoText(
                            "${Format.american(m.openAmerican)} → ${Format.american(m.currentAmerican)}",
                            Color.White, 13,
                        )
                    }
                }
            }
        }
    }
}
