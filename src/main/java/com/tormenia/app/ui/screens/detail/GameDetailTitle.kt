/*
 * Shows the detail screen's bold heading, which is the matchup once a game is loaded and otherwise
 * a localized fallback label.
 */
package com.tormenia.app.ui.screens.detail

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.tormenia.app.R
import com.tormenia.app.data.remote.GameDto

@Composable
private fun GameDetailTitle(game: GameDto?) {
    // The away team comes first, so away X and home Y read "X @ Y".
    Text(
        text = if (game != null) "${game.away.name} @ ${game.home.name}" else stringResource(R.string.detail_prediction),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
    )
}
