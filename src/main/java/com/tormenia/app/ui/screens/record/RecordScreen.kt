/*
 * Renders a record screen that obtains a RecordViewModel for the given repository, collects its
 * state, and draws a range selector above loading, error or success content. Tapping a chip passes
 * its key to vm.setRange, and retrying after an error calls vm.load. On success, RecordBody draws
 * a summary card with wins, losses, hit rate and current streak, then one LevelRow per by-level
 * entry. BigStat and LevelRow are leaf renderers built from theme colours and the Format and
 * Labels helpers.
 */
package com.tormenia.app.ui.screens.record

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tormenia.app.R
import com.tormenia.app.data.remote.RecordByLevelDto
import com.tormenia.app.data.remote.RecordSummaryDto
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.SimpleFactory
import com.tormenia.app.ui.UiState
import com.tormenia.app.ui.components.DisclaimerFooter
import com.tormenia.app.ui.components.ErrorState
import com.tormenia.app.ui.components.LoadingState
import com.tormenia.app.ui.components.MonoText
import com.tormenia.app.ui.components.Pill
import com.tormenia.app.ui.components.SectionHeader
import com.tormenia.app.ui.theme.NavyCore
import com.tormenia.app.ui.theme.bg0
import com.tormenia.app.ui.theme.bg1
import com.tormenia.app.ui.theme.gold
import com.tormenia.app.ui.theme.green
import com.tormenia.app.ui.theme.muted
import com.tormenia.app.ui.theme.pickFuego
import com.tormenia.app.util.Format
import com.tormenia.app.util.Labels

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecordScreen(repo: PgRepository) {
    // viewModel returns the instance already held in the owner's store when there is one, so the
    // factory lambda runs only the first time and recompositions keep the same RecordViewModel and
    // its state.
    val vm: RecordViewModel = viewModel(factory = SimpleFactory { RecordViewModel(repo) })
    // Collection pauses while the lifecycle is below STARTED, and each new state value read
    // through the delegate triggers recomposition.
    val state by vm.state.collectAsStateWithLifecycle()

    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(R.string.record_title)) }) },
        containerColor = bg0,
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()),
        ) {
            // vm::setRange is passed as a function reference, so the chips only report a choice
            // and the view model decides what follows.
            RangeSelector(state.range, vm::setRange)

            // The loading branch gets a fixed 240dp-tall column so the indicator has a bounded
            // area inside the scrolling column, whose height is otherwise unbounded. When the
            // error is flagged offline, the localized offline string replaces the error's own
            // message.
            when (val r = state.record) {
                is UiState.Loading -> Column(Modifier.height(240.dp)) { LoadingState() }
                is UiState.Error -> ErrorState(
                    message = if (r.offline) stringResource(R.string.state_offline) else r.message,
                    onRetry = vm::load,
                )
                is UiState.Success -> RecordBody(r.data)
            }
            // The footer and trailing spacer are drawn in every state, below whichever branch ran.
            DisclaimerFooter()
            Spacer(Modifier.height(16.dp))
        }
    }
}

@Composable
private fun RangeSelector(selected: String, onSelect: (String) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each pair links the key sent to onSelect with its label resource; a chip is selected
        // only when the key equals state.range exactly, so a range outside these three leaves no
        // chip selected.
        listOf("7d" to R.string.record_range_7d, "30d" to R.string.record_range_30d, "season" to R.string.record_range_season)
            .forEach { (v, labelRes) ->
                FilterChip(
                    selected = selected == v,
                    onClick = { onSelect(v) },
                    label = { Text(stringResource(labelRes)) },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = green,
                        selectedLabelColor = Color.White,
                    ),
                )
            }
    }
}

@Composable
private fun RecordBody(rec: RecordSummaryDto) {
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = bg1),
    ) {
        Column(Modifier.padding(16.dp)) {
            // rec.n fills the format argument of the record_evaluated string.
            Text(stringResource(R.string.record_evaluated, rec.n), color = muted, fontSize = 12.sp)
            Spacer(Modifier.height(12.dp))
            Row(Modifier.fillMaxWidth()) {
                // Equal weights split the row in half, so wins and losses each take 50% of the
                // width.
                BigStat(stringResource(R.string.record_wins), rec.won.toString(), green, Modifier.weight(1f))
                BigStat(stringResource(R.string.record_losses), rec.lost.toString(), pickFuego, Modifier.weight(1f))
            }
            Spacer(Modifier.height(12.dp))
            Row(Modifier.fillMaxWidth()) {
                BigStat(stringResource(R.string.record_hit_pct), Format.percent(rec.hitRate), gold, Modifier.weight(1f))
                val streak = rec.streak
                // A streak that is empty or only whitespace is shown as an em dash instead of
                // blank text.
                BigStat(stringResource(R.string.record_streak_now),
                    if (streak.isBlank()) "—" else streak, Color.White, Modifier.weight(1f))
            }
        }
    }

    // RecordBody emits the card, header and rows straight into the caller's scrolling Column, so
    // they stack vertically there; with an empty byLevel list, the header still appears with no
    // rows under it.
    SectionHeader(stringResource(R.string.record_by_level))
    rec.byLevel.forEach { LevelRow(it) }
}

@Composable
private fun BigStat(label: String, value: String, color: Color, modifier: Modifier = Modifier) {
    Column(modifier) {
        Text(label, color = muted, fontSize = 12.sp)
        MonoText(value, color, 24)
    }
}

@Composable
private fun LevelRow(dto: RecordByLevelDto) {
    // Labels.pickUi supplies the emoji, label resource and colour used for this level's pill.
    val ui = Labels.pickUi(dto.level)
    Card(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 3.dp),
        colors = CardDefaults.cardColors(containerColor = bg1),
    ) {
        Row(Modifier.fillMaxWidth().padding(14.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(ui.emoji)
                Pill(stringResource(ui.labelRes), ui.color, NavyCore)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Wins and losses are joined with a hyphen, so 12 won and 5 lost shows as "12-5".
                MonoText("${dto.won}-${dto.lost}", muted, 13)
                MonoText(Format.percent(dto.hitRate), green, 13)
            }
        }
    }
}
