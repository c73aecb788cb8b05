/*
 * Renders the results screen for one chosen date, with finished or live games grouped by league.
 * ResultadosScreen gets its ResultadosViewModel through SimpleFactory and collects its state. It
 * then lays out a single LazyColumn: a date selector, optional notes and banners, sport and league
 * filter chips, then one of a loading, error, empty or grouped-games section. Every tap is sent
 * back to the view model through selectDate, selectSport, selectLeague or backToToday, and the
 * next state emission redraws the list. Each game card shows a live or final pill, the pick's hit
 * or miss mark and both scores, with the winner highlighted.
 */
package com.tormenia.app.ui.screens.resultados

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Flag
import androidx.compose.material.icons.rounded.Leaderboard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.tormenia.app.R
import com.tormenia.app.data.remote.GameDto
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.SimpleFactory
import com.tormenia.app.ui.components.ListEmpty
import com.tormenia.app.ui.components.ListLoading
import com.tormenia.app.ui.components.MonoText
import com.tormenia.app.ui.components.OfflineBanner
import com.tormenia.app.ui.components.OfflineForecastBanner
import com.tormenia.app.ui.components.Pill
import com.tormenia.app.ui.components.SelectChip
import com.tormenia.app.ui.screens.today.LeagueGroup
import com.tormenia.app.ui.theme.alertRed
import com.tormenia.app.ui.theme.bg0
import com.tormenia.app.ui.theme.bg1
import com.tormenia.app.ui.theme.bg2
import com.tormenia.app.ui.theme.gold
import com.tormenia.app.ui.theme.green
import com.tormenia.app.ui.theme.muted
import com.tormenia.app.util.Format
import com.tormenia.app.util.Labels

import java.time.LocalDate

@Composable
fun ResultadosScreen(repo: PgRepository, onStandings: () -> Unit = {}) {
    // viewModel() returns the instance already held by the current ViewModelStoreOwner, so the
    // factory lambda runs only the first time and a different repo passed on later recompositions
    // does not rebuild the view model.
    val vm: ResultadosViewModel = viewModel(factory = SimpleFactory { ResultadosViewModel(repo) })
    // Collection pauses while the lifecycle is below STARTED, and every new state value recomposes
    // the whole screen body.
    val st by vm.state.collectAsStateWithLifecycle()
    Scaffold(
        containerColor = bg0,
        topBar = {
            TopAppBar(
                title = {
                    Text(stringResource(R.string.results_title), fontWeight = FontWeight.ExtraBold, fontSize = 19.sp)
                },
                actions = {
                    IconButton(onClick = onStandings) {
                        Icon(Icons.Rounded.Leaderboard, stringResource(R.string.results_standings), tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bg1, titleContentColor = Color.White)
            )
        }
    ) { pv ->
        LazyColumn(
            modifier = Modifier
                .padding(pv)
                .fillMaxSize(),
            contentPadding = PaddingValues(bottom = 28.dp)
        ) {
            // The date selector is the first item and is never conditional, so the date can be
            // changed even while loading or after an error.
            item {
                DateSelector(st.date) { vm.selectDate(it) }
            }
            // autoJumped marks a state where the view model moved away from the requested date,
            // and the note offers a way back to today.
            if (st.autoJumped) {
                item { AutoJumpNote(onClick = vm::backToToday) }
            }
            if (st.fromCache) item { OfflineForecastBanner() }

            // The chips show when there is a real choice or when a sport filter is already active.
            // For example, sports ["mlb"] with nothing selected hides them, but the same list with
            // "mlb" selected keeps them so the user can return to all sports.
            if (st.sports.size > 1 || st.selectedSport != null) {
                item { SportChips(st.sports, st.selectedSport) { vm.selectSport(it) } }
            }
            // League chips appear only under a chosen sport that has at least two leagues to pick
            // between.
            if (st.selectedSport != null && st.leagues.size > 1) {
                item { LeagueChips(st.leagues, st.selectedLeague) { vm.selectLeague(it) } }
            }

            // ── Por LIGA (todas las ligas con resultado), NO por fecha ──
            if (st.loading) {
                // These branches are exclusive and checked in priority order: loading wins over
                // error, error wins over empty, and groups render only when all three are false.
                item { ListLoading() }
            } else if (st.error != null) {
                item {
                    // For an offline error the headline is the generic offline text and the
                    // formatted error moves to the sub line. Any other error becomes the headline
                    // itself, with no sub line.
                    OfflineBanner(
                        message = if (PgRepository.isOffline(st.error)) stringResource(R.string.offline_results)
                        else Format.errorText(st.error, R.string.results_error_server),
                        subMessage = if (PgRepository.isOffline(st.error)) Format.errorText(st.error, R.string.results_error_server) else null
                    )
                }
            } else if (st.filteredGroups.isEmpty()) {
                item {
                    ListEmpty(
                        icon = Icons.Rounded.Flag,
                        title = stringResource(R.string.results_empty_title),
                        line1 = stringResource(R.string.results_empty_l1),
                        line2 = stringResource(R.string.results_empty_l2)
                    )
                }
            } else {
                // Each group adds one header item keyed "h-" plus its slug and one item per game
                // keyed by game id. Lazy list keys must be unique across the whole column, so the
                // same slug or game id appearing twice would make Compose reject the list.
                st.filteredGroups.forEach { group ->
                    item(key = "h-${group.slug}") { LeagueHeader(group.name, group.sport, group.games.size) }
                    items(group.games.size, key = { group.games[it].id }) { i ->
                        val game = group.games[i]
                        // A game with no entry in pickResultByGame gets a null result, and its
                        // card then shows no hit or miss mark.
                        ResultCard(game, st.pickResultByGame[game.id])
                    }
                }
            }
        }
    }
}

/* ─── pieces ─── */
@Composable
private fun AutoJumpNote(onClick: () -> Unit) {
    // Modifier order matters here: the first padding is the outer margin, clip and background then
    // shape the box, and the second padding spaces the text inside it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 2.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(bg2)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the message take the leftover width, which pushes the gold link to the
        // right edge.
        Text(
            stringResource(R.string.results_showing_last),
            modifier = Modifier.weight(1f),
            color = muted,
            fontSize = 12.sp
        )
        Text(
            stringResource(R.string.results_view_today),
            modifier = Modifier.clickable(onClick = onClick),
            color = gold,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * The "all" chip reports null and each sport chip reports its raw sport string, which matches how
 * selectedSport is compared when highlighting.
 */
@Composable
private fun SportChips(sports: List<String>, selected: String?, onPick: (String?) -> Unit) {
    // horizontalScroll lets a long chip row scroll sideways instead of squeezing or wrapping the
    // chips.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        SelectChip(stringResource(R.string.filter_all), selected == null) { onPick(null) }
        sports.forEach { s ->
            SelectChip("${Labels.sportEmoji(s)} ${Labels.sportShort(s)}", selected == s) { onPick(s) }
        }
    }
}

/**
 * Chips are labelled with the league name but selected and reported by slug, so two leagues
 * sharing a name still stay distinct.
 */
@Composable
private fun LeagueChips(leagues: List<LeagueGroup>, selected: String?, onPick: (String?) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        SelectChip(stringResource(R.string.filter_all_leagues), selected == null) { onPick(null) }
        leagues.forEach { g ->
            SelectChip(g.name, selected == g.slug) { onPick(g.slug) }
        }
    }
}

/**
 * current must be an ISO local date string, because LocalDate.parse reads it when an arrow is
 * tapped. Each arrow moves exactly one calendar day, so stepping back from the first of a month
 * lands on the last day of the month before, leap day included.
 */
@Composable
internal fun DateSelector(current: String, onPick: (String) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = { onPick(LocalDate.parse(current).minusDays(1).toString()) }) {
            Icon(Icons.Rounded.ChevronLeft, stringResource(R.string.nav_prev_day), tint = muted)
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The "today" label is chosen by plain string equality with Format.todayVet(), so it
            // appears only when current is in that same format.
            Text(
                if (current == Format.todayVet()) stringResource(R.string.results_today) else Format.humanDate(current),
                color = Color.White,
                fontWeight = FontWeight.SemiBold
            )
            // The link back to today is shown only when another date is selected, and tapping it
            // picks Format.todayVet() directly.
            if (current != Format.todayVet()) {
                Text(
                    "Ir a hoy",
                    modifier = Modifier.clickable { onPick(Format.todayVet()) },
                    color = gold,
                    fontSize = 12.sp
                )
            }
        }
        IconButton(onClick = { onPick(LocalDate.parse(current).plusDays(1).toString()) }) {
            Icon(Icons.Rounded.ChevronRight, stringResource(R.string.nav_next_day), tint = muted)
        }
    }
}

/**
 * count is shown as given; the screen passes the number of games in the group.
 */
@Composable
internal fun LeagueHeader(name: String, sport: String, count: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(Labels.sportEmoji(sport), fontSize = 18.sp)
        Text(name, modifier = Modifier.weight(1f), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(count.toString(), color = muted, fontSize = 12.sp)
    }
}

/**
 * Only the status "live" gets the green live pill. Any other status, including an unexpected one,
 * is shown as final.
 */
@Composable
private fun ResultCard(dto: GameDto, result: PickResult?) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(bg1)
            .padding(14.dp)
    ) {
        Column {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth()
            ) {
                Pill(
                    if (dto.status == "live") stringResource(R.string.today_live) else stringResource(R.string.today_final),
                    if (dto.status == "live") green else muted
                )
                // hit is nullable, so a pick that exists but has no hit value yet shows no mark,
                // the same as a game with no pick at all.
                result?.hit?.let { hit ->
                    Text(
                        if (hit) "✓ ${stringResource(R.string.results_hit)}" else "✗ ${stringResource(R.string.results_miss)}",
                        color = if (hit) green else alertRed,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            Spacer(Modifier.height(6.dp))
            // The away team is listed above the home team, and both rows are judged by the same
            // isWinner comparison.
            ScoreRow(dto.away.name, dto.away.score, winner = isWinner(dto, "away"))
            ScoreRow(dto.home.name, dto.home.score, winner = isWinner(dto, "home"))
        }
    }
}

// True if the given side ("home" or "away") scored more than the other; false while a score is missing.
private fun isWinner(game: GameDto, side: String): Boolean {
    // A tie makes both comparisons false, so neither row is highlighted. For example, 3–3 gives
    // false for both sides, while home 4 and away 2 gives true only for "home".
    val home = game.home.score ?: return false
    val away = game.away.score ?: return false
    return if (side == "home") home > away else away > home
}

@Composable
private fun ScoreRow(team: String, score: Int?, winner: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The winner's name is bold white, and other names use a normal-weight grey.
        Text(
            team,
            color = if (winner) Color.White else Color(0xFFB9C2D4),
            fontWeight = if (winner) FontWeight.Bold else FontWeight.Normal,
            fontSize = 16.sp
        )
        // A missing score shows as a dash, and only the winner's score is drawn in gold.
        MonoText(score?.toString() ?: "—", if (winner) gold else muted, 18)
    }
}
