/*
 * Renders a standings screen from StandingsViewModel state: optional sport chips, league chips for
 * the selected sport, then exactly one of a loading skeleton, a retryable error, an empty message
 * or the table. StandingsTable flattens the rows into group-header and team entries for a
 * LazyColumn, whose first item is TableHeader. TableHeader and TeamRow size their columns from the
 * same fixed widths at the end of the file, so the header lines up with every row. TeamRow shows
 * "-" for null fields and picks its colours through fmtDiff and streakColor.
 */
package com.tormenia.app.ui.screens.standings

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tormenia.app.R
import com.tormenia.app.data.remote.StandingRowDto
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.SimpleFactory
import com.tormenia.app.ui.components.ErrorState
import com.tormenia.app.ui.components.MonoText
import com.tormenia.app.ui.components.OfflineBanner
import com.tormenia.app.ui.components.SelectChip
import com.tormenia.app.ui.components.SkeletonList
import com.tormenia.app.ui.theme.alertRed
import com.tormenia.app.ui.theme.bg0
import com.tormenia.app.ui.theme.bg1
import com.tormenia.app.ui.theme.bg2
import com.tormenia.app.ui.theme.gold
import com.tormenia.app.ui.theme.green
import com.tormenia.app.ui.theme.muted
import com.tormenia.app.util.Labels

/**
 * [Standings] — tabla de posiciones: chips de deporte y de LIGA con scroll horizontal + fila de
 * TABLA por equipo (pos/team/W-L/DIFF/GB-PTS/STREAK). El encabezado GROUP parte la sección; el
 * equipo favorito se marca dorado+bold y su fila usa el elevado bg2.
 * Estados: banner OFFLINE + SkeletonList + ErrorState reintentable.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StandingsScreen(repo: PgRepository, onBack: () -> Unit) {
    // viewModel() returns the instance already stored for the current owner, so the factory lambda
    // only builds a StandingsViewModel the first time, with the repo passed at that point.
    val vm: StandingsViewModel = viewModel(factory = SimpleFactory { StandingsViewModel(repo) })
    // Collection follows the lifecycle, so state updates are not collected while the screen is in
    // the background.
    val state by vm.state.collectAsStateWithLifecycle()
    Scaffold(
        containerColor = bg0,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.standings_title), fontWeight = FontWeight.Black) },
                navigationIcon = { IconButton(onBack) { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, null) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bg1, titleContentColor = Color.White),
            )
        },
    ) { inner ->
        Column(Modifier.padding(inner).fillMaxSize()) {
            // The banner sits above the chips and is independent of the when below, so it can show
            // alongside loaded rows.
            if (state.offline) OfflineBanner()
            // Chips de deporte (emoji + nombre corto), solo cuando hay más de uno.
            if (state.sports.size > 1) {
                // The sport row has 10dp vertical padding, which is why the league row drops its
                // own top padding when this row is present.
                Row(
                    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Tapping a chip only calls the view model; the highlight changes when
                    // selectedSport comes back in state.
                    state.sports.forEach { s ->
                        SelectChip("${Labels.sportEmoji(s)} ${Labels.sportShort(s)}", state.selectedSport == s, onClick = { vm.selectSport(s) })
                    }
                }
            }
            // Chips de LIGA (scroll horizontal) filtradas por deporte; con una sola liga la fila se
            // muestra igual.
            val leaguesForSport = state.leagues.filter { it.sport == state.selectedSport }
            // If no league matches selectedSport, for example before leagues load, the league row
            // is left out entirely instead of showing an empty strip.
            if (leaguesForSport.isNotEmpty()) {
                Row(
                    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = if (state.sports.size > 1) 0.dp else 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A chip is highlighted by comparing slugs, not names.
                    leaguesForSport.forEach { l -> SelectChip(l.name, state.selected == l.slug, onClick = { vm.selectLeague(l.slug) }) }
                }
            }
            when {
                // The branch order sets priority: loading hides both the error and any old rows,
                // and the error hides the empty message.
                state.loading -> SkeletonList(8)
                // While offline, the localized offline text replaces the raw error message; retry
                // is sent to the view model either way.
                state.error != null -> ErrorState(if (state.offline) stringResource(R.string.state_offline) else state.error!!, onRetry = vm::retry)
                // Only reached when not loading, no error and zero rows.
                state.rows.isEmpty() -> Box(Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
                    Text(stringResource(R.string.standings_empty), color = muted)
                }
                else -> StandingsTable(rows = state.rows, favoriteTeam = state.favoriteTeam)
            }
        }
    }
}

@Composable
private fun StandingsTable(rows: List<StandingRowDto>, favoriteTeam: String) {
    // Un encabezado GROUP parte la sección cada vez que cambia el campo `group`; sin grupo la
    // tabla queda plana.
    val entries = buildList {
        // Holds the last header emitted. A row with a null group leaves it unchanged, so groups A,
        // null, A give a single A header, while A, A, B gives headers A and B.
        var group: String? = null
        rows.forEach { r ->
            if (r.group != null && r.group != group) { group = r.group; add(TableEntry.Group(r.group!!)) }
            // Matching is a case-insensitive substring test, so "lakers" marks "Los Angeles
            // Lakers". The blank check matters because contains("") is true for every name and
            // would mark every team.
            add(TableEntry.Team(r, isFavorite = favoriteTeam.isNotBlank() && r.teamName.contains(favoriteTeam, ignoreCase = true)))
        }
    }
    // The bottom content padding keeps the last row clear of the screen edge.
    LazyColumn(contentPadding = PaddingValues(bottom = 28.dp)) {
        // The header is its own item outside entries. It shows PTS if at least one row has points.
        item { TableHeader(showPoints = rows.any { it.points != null }) }
        // Team keys combine teamId and position ("p" when null): teamId 7 at position 3 gives
        // "7#3". Group keys carry a "g-" prefix so they cannot collide with team keys.
        items(entries.size, key = { i -> entries[i].let { e -> when (e) { is TableEntry.Team -> "${e.row.teamId}#${e.row.position ?: "p"}"; is TableEntry.Group -> "g-${e.name}" } } }) { i ->
            when (val e = entries[i]) {
                is TableEntry.Group -> Text(
                    e.name,
                    modifier = Modifier.fillMaxWidth().background(bg2).padding(horizontal = 16.dp, vertical = 6.dp),
                    color = gold, fontSize = 11.sp, fontWeight = FontWeight.Black,
                )
                is TableEntry.Team -> TeamRow(dto = e.row, isFavorite = e.isFavorite)
            }
        }
    }
}

@Composable
internal fun TableHeader(showPoints: Boolean) {
    // The 16dp horizontal padding equals TeamRow's 12dp outer plus 4dp inner padding, which keeps
    // header labels over their columns.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.standings_col_pos), modifier = Modifier.width(colPos), color = muted, fontSize = 11.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
        Text(stringResource(R.string.standings_col_team), modifier = Modifier.weight(1f).padding(start = 8.dp), color = muted, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.standings_col_wl), modifier = Modifier.width(colWl), color = muted, fontSize = 11.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Text(stringResource(R.string.standings_col_diff), modifier = Modifier.width(colDiff), color = muted, fontSize = 11.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
        // The choice between PTS and GB applies to the whole table, while TeamRow decides per row;
        // both use the colGb width.
        if (showPoints) Text(stringResource(R.string.standings_col_pts), modifier = Modifier.width(colGb), color = muted, fontSize = 11.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
        else Text(stringResource(R.string.standings_col_gb), modifier = Modifier.width(colGb), color = muted, fontSize = 11.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
        Text(stringResource(R.string.standings_col_streak), modifier = Modifier.width(colStreak), color = muted, fontSize = 11.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
    }
}

@Composable
internal fun TeamRow(dto: StandingRowDto, isFavorite: Boolean) {
    // Modifier order matters: the first padding is the outer margin, clip and background then
    // shape the card, and the last padding is inside the coloured area.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 3.dp)
            .clip(RoundedCornerShape(12.dp))
            // Fila del favorito con fondo bg2; el dorado va en el texto, no en el fondo de la fila.
            .background(if (isFavorite) bg2 else bg1)
            .padding(horizontal = 4.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null position shows "-". The favourite's number turns gold to match its name.
        Box(Modifier.width(colPos), contentAlignment = Alignment.Center) {
            MonoText(dto.position?.toString() ?: "-", color = if (isFavorite) gold else muted, fontSize = 14)
        }
        Text(dto.teamName, modifier = Modifier.weight(1f).padding(start = 8.dp), color = if (isFavorite) gold else Color.White, fontSize = 14.sp, fontWeight = if (isFavorite) FontWeight.Bold else FontWeight.Medium)
        // Each side falls back separately: won 10 with lost null shows "10--".
        Box(Modifier.width(colWl), contentAlignment = Alignment.Center) { MonoText("${dto.won ?: "-"}-${dto.lost ?: "-"}", color = Color.White, fontSize = 13) }
        // A null diff counts as 0 for colour, so it shows "-" in green.
        Box(Modifier.width(colDiff), contentAlignment = Alignment.CenterEnd) { MonoText(fmtDiff(dto.diff), color = if ((dto.diff ?: 0) >= 0) green else alertRed, fontSize = 13) }
        // Without points, a gamesBack of 0.0 or null shows "-" (a leader, for example), while 2.5
        // shows "2.5".
        Box(Modifier.width(colGb), contentAlignment = Alignment.CenterEnd) {
            if (dto.points != null) MonoText(dto.points.toString(), color = gold, fontSize = 13)
            else MonoText(dto.gamesBack?.takeIf { it != 0.0 }?.toString() ?: "-", color = muted, fontSize = 12)
        }
        // The streak text is shown as given; only its colour is derived.
        Box(Modifier.width(colStreak), contentAlignment = Alignment.CenterEnd) { MonoText(dto.streak ?: "-", color = streakColor(dto.streak), fontSize = 12) }
    }
}

/**
 * These widths are shared by TableHeader and TeamRow, so changing one changes both at once; the
 * team column takes the remaining width.
 */
private val colPos = 28.dp
private val colWl = 64.dp
private val colDiff = 44.dp
private val colGb = 40.dp
private val colStreak = 48.dp

/**
 * Only positive values get a sign added: 5 gives "+5", 0 gives "0", -3 gives "-3".
 */
private fun fmtDiff(diff: Int?): String = when {
    diff == null -> "-"
    diff > 0 -> "+$diff"
    else -> diff.toString()
}

/**
 * Only the first character is checked, and the check is case-sensitive: "W3" and "G2" are green,
 * "L1" and "P4" are red, and "T1" or "w3" fall through to muted.
 */
private fun streakColor(streak: String?): Color = when {
    streak == null -> muted
    streak.startsWith("W") || streak.startsWith("G") -> green
    streak.startsWith("L") || streak.startsWith("P") -> alertRed
    else -> muted
}
