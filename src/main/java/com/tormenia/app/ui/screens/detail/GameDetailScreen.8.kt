package com.tormenia.app.ui.screens.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import com.tormenia.app.data.remote.BestOddsDto
import com.tormenia.app.data.remote.FormEntryDto
import com.tormenia.app.ui.components.MonoText
import com.tormenia.app.ui.theme.AlertRed
import com.tormenia.app.ui.theme.Bg2
import com.tormenia.app.ui.theme.Gold
import com.tormenia.app.ui.theme.Green
import com.tormenia.app.ui.theme.Muted
import com.tormenia.app.util.Format

/**
 * Unknown side values are shown as received rather than dropped, so any other side still gets a
 * label.
 */
private fun sideLabel(side: String): String = when (side) {
    "home" -> "Local"
    "away" -> "Visitante"
    "draw" -> "Empate"
    else -> side
}

@Composable
private fun FormDot(dto: FormEntryDto) {
    // Any result other than "W" or "L", including an unknown code, falls to the neutral Bg2
    // colour. The initial below uses the same fallback and shows "E".
    val color = when (dto.result) {
        "W" -> Green
        "L" -> AlertRed
        else -> Bg2
    }
    // Inicial en español: Ganado / Perdido / Empate
    val initial = when (dto.result) {
        "W" -> "G"
        "L" -> "P"
        else -> "E"
    }
    // A fixed width and height keep every dot the same size in a row of results.
    Box(
        modifier = Modifier
            .width(34.dp)
            .height(30.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(color),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = initial,
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Fila compacta para el [BestOddsDto]: etiqueta del lado, casa y cuota
 * americana formateada con [Format].
 */
@Composable
private fun BestOddsRow(dto: BestOddsDto) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // The weight takes all the width left after the bookmaker, spacer and odds, so those stay
        // packed at the right edge.
        Text(
            text = sideLabel(dto.side),
            color = Color(0xFFCED7E6),
            fontSize = 13.sp,
            modifier = Modifier.weight(1f),
        )
        Text(text = dto.bookmaker, color = Muted, fontSize = 11.sp)
        Spacer(Modifier.width(10.dp))
        MonoText(text = Format.american(dto.american), color = Gold, size = 14)
    }
}
