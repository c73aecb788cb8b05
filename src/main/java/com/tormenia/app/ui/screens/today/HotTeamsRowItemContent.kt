/*
 * Draws one card of the hot-teams row for the team at the given index. The card is a fixed 190dp
 * rounded panel: the sport emoji, the team name and a streak pill sit on top, and the team's
 * last10 letters sit below. Both the streak text and the last10 string are turned into short
 * display text before drawing. The team list is fixed when the object is built, and each call only
 * reads from it.
 */
package com.tormenia.app.ui.screens.today

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tormenia.app.data.remote.HotTeamDto
import com.tormenia.app.ui.components.Pill
import com.tormenia.app.ui.theme.NavyCore
import com.tormenia.app.ui.theme.bg1
import com.tormenia.app.ui.theme.gold
import com.tormenia.app.ui.theme.muted
import com.tormenia.app.util.Labels

internal class HotTeamsRowItemContent(
    private val teams: List<HotTeamDto>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within teams or the lookup throws. For the streak, only the first
        // character is dropped, so 'W5' gives 5 and 'L12' gives 12, while 'W' or an empty string
        // falls back to 0.
        val team = teams[index]
        // Streak is a result letter followed by a count; keep only the count
        val streakVal = team.streak.drop(1).toIntOrNull() ?: 0
        Column(
            modifier = Modifier
                .width(190.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(bg1)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(Labels.sportEmoji(team.sport), fontSize = 14.sp)
                Spacer(Modifier.width(6.dp))
                // weight(1f) gives the name all the width left after the emoji, spacer and pill,
                // so the pill stays at the right edge and a long name is cut to one line.
                Text(
                    team.teamName,
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
                // Shows only the parsed count, so a streak of 'W5' reads as 🔥5.
                Pill("🔥$streakVal", gold, NavyCore)
            }
            // For example, last10 'WWLD' becomes 'G G P E': each letter is mapped on its own, the
            // letters are joined with single spaces, and maxLines keeps the text on one line.
            Spacer(Modifier.height(4.dp))
            // W -> G, L -> P, anything else -> E
            Text(
                team.last10.map { if (it == 'W') 'G' else if (it == 'L') 'P' else 'E' }.joinToString(" "),
                color = muted,
                fontSize = 11.sp,
                maxLines = 1,
            )
        }
    }
}
