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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tormenia.app.data.remote.GameDto
import com.tormenia.app.ui.components.MonoText
import com.tormenia.app.ui.theme.bg1
import com.tormenia.app.ui.theme.gold
import com.tormenia.app.ui.theme.muted
import com.tormenia.app.util.Format

// Header card of a game: start time and date, both teams with scores, and the venue.
@Composable
private fun GameHeader(game: GameDto) {
    Card(Modifier.fillMaxWidth().padding(12.dp), colors = CardDefaults.cardColors(containerColor = bg1)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Only the first ten characters of startTimeVet go to Format.humanDate. A startTimeVet
            // shorter than ten characters throws StringIndexOutOfBoundsException, so the header
            // fails to compose.
            Text("${Format.vetTime12h(game.startTimeVet)} · ${Format.humanDate(game.startTimeVet.substring(0, 10))}", color = gold)
            Spacer(Modifier.height(8.dp))
            TeamScore(game.home.name, game.home.score, game.status)
            TeamScore(game.away.name, game.away.score, game.status)
            // The spacer sits inside let, so a null venue leaves no trailing gap.
            game.venue?.let { Spacer(Modifier.height(6.dp)); Text(it, color = muted, fontSize = 12.sp) }
        }
    }
}

// The score is shown only once the game is live or finished.
@Composable
private fun TeamScore(name: String, score: Int?, status: String) {
    // SpaceBetween pushes the score to the right edge, opposite the name.
    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        Text(name, color = Color.White, fontWeight = FontWeight.Medium)
        // Both checks must pass. Status must exactly equal lowercase "live" or "finished", so any
        // other value hides even a non-null score, and a null score shows nothing in any status.
        if (score != null && (status == "live" || status == "finished")) MonoText(score.toString(), gold, 18)
    }
}
