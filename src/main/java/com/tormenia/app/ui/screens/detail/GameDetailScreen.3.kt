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
import com.tormenia.app.data.remote.GameDto
import com.tormenia.app.data.remote.PredictionDto
import com.tormenia.app.ui.components.MonoText
import com.tormenia.app.ui.components.Pill
import com.tormenia.app.ui.theme.bg1
import com.tormenia.app.ui.theme.gold
import com.tormenia.app.ui.theme.green
import com.tormenia.app.ui.theme.muted
import com.tormenia.app.util.Format
import com.tormenia.app.util.Labels

// Prediction card for one game: the pick header, the model probabilities and the reasons.
@Composable
private fun PredictionCard(pred: PredictionDto, game: GameDto) {
    // The pick level alone sets the emoji, label, description and color of the header row.
    val ui = Labels.pickUi(pred.level)
    // best is the selection with the highest pFinal, or null when selections is empty. The
    // header's probability and odds come from it, not from the selection whose side equals
    // pred.pick.
    val best = pred.selections.maxByOrNull { it.pFinal }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = bg1),
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(ui.emoji, fontSize = 22.sp)
                Pill(stringResource(ui.labelRes), ui.color, Color(0xFF092141))
                Text(stringResource(ui.descRes), color = muted, fontSize = 12.sp)
            }
            Spacer(Modifier.height(12.dp))

            // The favorite block needs both a pick and at least one selection. If either is
            // missing, it falls back to the no-pick description.
            if (pred.pick != null && best != null) {
                Text(stringResource(R.string.detail_favorite), color = muted, fontSize = 12.sp)
                Text(
                    Labels.sideName(pred.pick, game),
                    color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalAlignment = Alignment.Top) {
                    StatBlock(stringResource(R.string.detail_probability),
                        Format.percent(best.pFinal), green)
                    // The odds block is left out when best has no American odds, and the
                    // probability block stays alone in the row.
                    best.american?.let {
                        StatBlock(stringResource(R.string.detail_odds_short), Format.american(it), Color.White)
                    }
                }
            } else {
                Text(stringResource(R.string.pick_sin_pick_desc), color = muted)
            }

            // Probabilidades por lado.
            if (pred.selections.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.detail_model_probs), color = muted, fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold)
                pred.selections.forEach { s ->
                    val isPick = pred.pick != null && s.side == pred.pick
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            (if (isPick) "✓ " else "") + Labels.sideName(s.side, game),
                            color = if (isPick) green else Color.White,
                            fontSize = 14.sp,
                            fontWeight = if (isPick) FontWeight.Bold else FontWeight.Normal,
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            // Odds are optional per side, but the percentage is always shown, so
                            // rows without odds stay right-aligned on the percentage.
                            s.american?.let { MonoText(Format.american(it), gold, 13) }
                            MonoText(Format.percent(s.pFinal), green, 14)
                        }
                    }
                }
            }
            if (pred.pending) {
                Spacer(Modifier.height(8.dp))
                Text("${stringResource(R.string.detail_pending)}", color = gold, fontSize = 12.sp)
            }
            pred.sealedAtUtc?.let {
                Spacer(Modifier.height(4.dp))
                // sealedAtUtc goes in unformatted as the resource's format argument.
                Text(stringResource(R.string.detail_sealed, it), color = muted, fontSize = 11.sp)
            }

            // The reasons heading is shown only when there is at least one reason.
            if (pred.reasons.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.detail_reasons), color = muted, fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold)
                pred.reasons.forEach { r ->
                    Text("• $r", modifier = Modifier.padding(top = 4.dp),
                        color = Color.White, fontSize = 14.sp)
                }
            }
        }
    }
}
