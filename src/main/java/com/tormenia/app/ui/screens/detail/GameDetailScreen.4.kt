package com.tormenia.app.ui.screens.detail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tormenia.app.R
import com.tormenia.app.data.remote.GameDto
import com.tormenia.app.data.remote.GameOddsDto
import com.tormenia.app.ui.components.MonoText
import com.tormenia.app.ui.theme.bg1
import com.tormenia.app.ui.theme.muted

@Composable
private fun StatBlock(label: String, value: String, color: Color) {
    Column {
        Text(label, color = muted, fontSize = 11.sp)
        MonoText(value, color = color, fontSize = 18)
    }
}

@Composable
private fun OddsSection(odds: GameOddsDto, game: GameDto) {
    if (odds.markets.isEmpty()) {
        Text(
            stringResource(R.string.detail_no_market_odds),
            color = muted,
            modifier = Modifier.padding(16.dp),
        )
        // With no markets only the notice is shown. The card, heading and disclaimer are skipped,
        // so the disclaimer appears only alongside odds.
        return
    }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = bg1),
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(
                stringResource(R.string.detail_odds),
                color = Color.White,
                fontWeight = FontWeight.Bold,
            )
            // Markets render in list order, and each receives the same game.
            odds.markets.forEach { market ->
                MarketBlock(market, game)
            }
            Spacer(Modifier.height(8.dp))
            // Falls back to the bundled short disclaimer when none is supplied.
            Text(
                odds.disclaimer.ifBlank {
                    // stringResource is a composable call and is allowed inside this lambda only
                    // because ifBlank is inline. Whitespace-only disclaimers also fall back.
                    stringResource(R.string.disclaimer_short)
                },
                color = muted,
                fontSize = 11.sp,
            )
        }
    }
}
