/*
 * Shows the user's tracked picks and their running balance in a single scrolling list. The screen
 * gets a MyRecordViewModel built around the repository and collects its state in a lifecycle-aware
 * way. From that state it draws a summary card, a hint line, an empty message when needed, one row
 * per pick and a bottom spacer. Deleting a row calls the view model with that pick's gameId, and
 * sharing sends the totals to ShareImage. Separately, a stored preference ensures the review
 * prompt is requested once after the first win.
 */
package com.tormenia.app.ui.screens.myrecord

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.tormenia.app.R
import com.tormenia.app.data.local.MyPick
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.SimpleFactory
import com.tormenia.app.ui.components.MonoText
import com.tormenia.app.ui.theme.alertRed
import com.tormenia.app.ui.theme.bg0
import com.tormenia.app.ui.theme.bg1
import com.tormenia.app.ui.theme.gold
import com.tormenia.app.ui.theme.green
import com.tormenia.app.ui.theme.muted
import com.tormenia.app.util.Format
import com.tormenia.app.util.ShareImage

/**
 * Historial de tus picks con su resultado y la ganancia en unidades, más tu balance total.
 */
@Composable
fun MyRecordScreen(repo: PgRepository, onBack: () -> Unit) {
    // viewModel() calls the factory only when no instance exists yet, so the same view model
    // survives recompositions.
    val vm: MyRecordViewModel = viewModel(factory = SimpleFactory { MyRecordViewModel(repo) })
    val state by vm.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Pedir valoración en Play Store tras la 1ª victoria (una sola vez).
    val reviewAsked by repo.prefs.reviewAsked.collectAsStateWithLifecycle(initialValue = false)
    // The effect runs once while both conditions hold. requestReview stores reviewAsked
    // afterwards, so the flow flips to true and this branch leaves composition, and the prompt is
    // not retried.
    if (!reviewAsked && state.wins >= 1) {
        LaunchedEffect(Unit) {
            requestReview(repo, context)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.myrecord_title), color = Color.White, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Text("←", color = Color.White, fontSize = 20.sp) }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bg1, titleContentColor = Color.White),
            )
        },
        containerColor = bg0,
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(bottom = 28.dp),
        ) {
            item {
                // Sharing passes the four totals from the current state, wins, losses, pushes and
                // profit units, to ShareImage.shareRecord.
                SummaryCard(state, onShare = {
                    ShareImage.shareRecord(context, state.wins, state.losses, state.pushes, state.profitUnits)
                })
            }
            item {
                Text(
                    stringResource(R.string.myrecord_hint),
                    color = muted, fontSize = 11.sp,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 2.dp),
                )
            }
            // The empty message waits until loading has finished, so it does not appear briefly
            // while picks are still arriving.
            if (!state.loading && state.picks.isEmpty()) {
                item {
                    Text(stringResource(R.string.myrecord_empty), color = muted, fontSize = 13.sp,
                        modifier = Modifier.padding(14.dp))
                }
            }
            // Lazy list keys must be unique, so state.picks must hold at most one pick per gameId.
            // That same id is what removePick receives.
            items(state.picks.size, key = { state.picks[it].gameId }) { i ->
                val p = state.picks[i]
                PickRow(p, onDelete = { vm.removePick(p.gameId) })
            }
            item { Spacer(Modifier.height(20.dp)) }
        }
    }
}

/**
 * Summary card: the balance on the left, the win/loss/push counts and any pending count on the
 * right, and a full-width share button below.
 */
@Composable
private fun SummaryCard(state: MyRecordUiState, onShare: () -> Unit = {}) {
    // Modifier order matters: the first padding acts as an outer margin, clip and background shape
    // the card, and the second padding insets the content inside it.
    Column(
        modifier = Modifier.fillMaxWidth().padding(12.dp).clip(RoundedCornerShape(20.dp)).background(bg1).padding(18.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Column {
                Text(stringResource(R.string.myrecord_balance), color = muted, fontSize = 12.sp)
                // A '+' is added only when the value is zero or positive, and the colour follows
                // the same test. For example, 2.5 becomes "+" plus Format.units(2.5) plus " u" in
                // green, while a negative value gets no prefix and shows in red.
                MonoText(
                    text = (if (state.profitUnits >= 0) "+" else "") +
                        Format.units(state.profitUnits) + " u",
                    color = if (state.profitUnits >= 0) green else alertRed,
                    fontSize = 30,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                // The push count appears only when it is non-zero. With 3 wins, 1 loss and 0
                // pushes this reads "3G · 1P", and with 2 pushes it reads "3G · 1P · 2E".
                Text(
                    "${state.wins}G · ${state.losses}P" + (if (state.pushes > 0) " · ${state.pushes}E" else ""),
                    color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                )
                // The pending line is hidden while the pending count is zero.
                if (state.pending > 0) {
                    Text(stringResource(R.string.myrecord_pending, state.pending), color = gold, fontSize = 12.sp)
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        OutlinedButton(onClick = onShare, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.share_record))
        }
    }
}

/**
 * One pick card: matchup and pick label, then odds and settled profit, then the result label and a
 * delete action.
 */
@Composable
private fun PickRow(pick: MyPick, onDelete: () -> Unit) {
    // Only the exact strings "won" and "lost" get green or red. Any other value falls through to
    // gold and the waiting label.
    val resultColor = when (pick.result) {
        "won" -> green; "lost" -> alertRed; else -> gold
    }
    val resultLabel = when (pick.result) {
        "won" -> "✓ ${stringResource(R.string.results_hit)}"
        "lost" -> "✗ ${stringResource(R.string.results_miss)}"
        else -> "⏳ ${stringResource(R.string.myrecord_waiting)}"
    }
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)
            .clip(RoundedCornerShape(14.dp)).background(bg1).padding(horizontal = 14.dp, vertical = 10.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(pick.matchup, color = muted, fontSize = 11.sp, maxLines = 1)
                // When pickLabel is blank, the raw side value is shown in its place.
                Text(pick.pickLabel.ifBlank { pick.side }, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
            Column(horizontalAlignment = Alignment.End) {
                MonoText(Format.american(pick.american), gold, 14)
                // Profit appears only for settled picks, so unsettled rows show just the odds.
                if (pick.settled) {
                    MonoText(
                        (if (pick.profitUnits >= 0) "+" else "") + Format.units(pick.profitUnits) + "u",
                        resultColor, 12,
                    )
                }
            }
        }
        Spacer(Modifier.height(6.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text(resultLabel, color = resultColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            // Clip comes before clickable so the touch ripple is rounded. Padding comes after
            // clickable so the padded area also accepts taps.
            Text(
                stringResource(R.string.myrecord_delete), color = muted, fontSize = 11.sp,
                modifier = Modifier.clip(RoundedCornerShape(50)).clickable(onClick = onDelete).padding(horizontal = 8.dp, vertical = 2.dp),
            )
        }
    }
}
