package com.tormenia.app.ui.screens.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tormenia.app.data.remote.TeamFormDto
import com.tormenia.app.ui.components.Pill
import com.tormenia.app.ui.theme.AlertRed
import com.tormenia.app.ui.theme.Green
import com.tormenia.app.ui.theme.Muted

// A team's name, win-loss(-draw) record and streak, followed by its recent results as dots.
@Composable
private fun FormRow(dto: TeamFormDto) {
    Column(Modifier.fillMaxWidth().padding(top = 8.dp)) {
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            Text(dto.teamName, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Draws are appended only when positive, so wins 5, losses 3, draws 0 shows "5-3"
                // and draws 2 shows "5-3-2".
                val wld = "${dto.wins}-${dto.losses}" + if (dto.draws > 0) "-${dto.draws}" else ""
                Text(wld, color = Muted, fontSize = 12.sp)
                StreakPill(dto.streak)
            }
        }
        Spacer(Modifier.height(4.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
            // There is one dot per form entry, in list order. An empty form leaves this row empty.
            for (f in dto.form) FormDot(f)
        }
    }
}


// Colored by streak kind: wins green, losses red, anything else muted; nothing when blank.
@Composable
private fun StreakPill(s: String) {
    // A blank streak draws no pill at all, which leaves only the record text beside the name.
    if (s.isBlank()) return
    val color = when {
        // The prefix match is case-sensitive, so a lowercase "w3" falls through to muted.
        s.startsWith("W") -> Green
        s.startsWith("L") -> AlertRed
        else              -> Muted
    }
    Pill(s, color)
}
