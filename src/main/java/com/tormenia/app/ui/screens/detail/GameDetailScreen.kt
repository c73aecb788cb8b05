/*
 * Renders the detail screen for one game. A view model built from the repository and the game id
 * exposes one state object, whose game, prediction, odds and datero fields load on their own. Each
 * field drives its own section in a scrolling column. Once loaded, the game feeds the top bar
 * title, the header card and the side names in the prediction and odds sections; while it is
 * missing, those sections still render with a null game. The share and save buttons appear only
 * when both the game and the prediction have loaded, and the share text is built from the same
 * prediction data the card shows.
 */
package com.tormenia.app.ui.screens.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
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
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.data.remote.BestOddsDto
import com.tormenia.app.data.remote.DateroDto
import com.tormenia.app.data.remote.FormEntryDto
import com.tormenia.app.data.remote.GameDto
import com.tormenia.app.data.remote.GameOddsDto
import com.tormenia.app.data.remote.OddsMarketDto
import com.tormenia.app.data.remote.PredictionDto
import com.tormenia.app.data.remote.TeamFormDto
import com.tormenia.app.ui.SimpleFactory
import com.tormenia.app.ui.UiState
import com.tormenia.app.ui.components.DisclaimerFooter
import com.tormenia.app.ui.components.LoadingState
import com.tormenia.app.ui.components.MonoText
import com.tormenia.app.ui.components.Pill
import com.tormenia.app.ui.theme.AlertRed
import com.tormenia.app.ui.theme.Bg1
import com.tormenia.app.ui.theme.Bg2
import com.tormenia.app.ui.theme.Gold
import com.tormenia.app.ui.theme.Green
import com.tormenia.app.ui.theme.Muted
import com.tormenia.app.ui.theme.NavyCore
import com.tormenia.app.ui.theme.bg0
import com.tormenia.app.ui.theme.bg1
import com.tormenia.app.ui.theme.bg2
import com.tormenia.app.ui.theme.gold
import com.tormenia.app.ui.theme.green
import com.tormenia.app.ui.theme.muted
import com.tormenia.app.util.Format
import com.tormenia.app.util.Labels
import com.tormenia.app.util.Share

/**
 * Entry point for the screen. onBack is wired only to the top bar's back arrow, and all data comes
 * from the view model scoped to the current ViewModelStoreOwner.
 */
@Composable
fun GameDetailScreen(repo: PgRepository, gameId: String, onBack: () -> Unit) {
    // The factory runs only when this owner has no stored view model of this class yet. A later
    // recomposition with a different gameId therefore keeps the existing view model and its game.
    val vm: GameDetailViewModel = viewModel(
        factory = SimpleFactory { GameDetailViewModel(repo, gameId) }
    )
    // Collection pauses while the lifecycle is below STARTED, so the screen stops taking state
    // updates while it is in the background.
    val state by vm.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Null while the game is loading or has failed. Every consumer below either skips its content
    // or passes the null on.
    val gameDto = (state.game as? UiState.Success)?.data

    // The title uses the same helper as the share subject, so both read as away @ home.
    Scaffold(
        containerColor = bg0,
        topBar = {
            TopAppBar(
                title = { gameDto?.let { Text(buildShareTitle(it)) } },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = bg1,
                    titleContentColor = Color.White,
                )
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // A loading or failed game shows no placeholder; the header just appears once the game
            // arrives.
            gameDto?.let { GameHeader(it) }

            // Prediction section
            when (val ps = state.prediction) {
                is UiState.Loading -> Column(Modifier.height(160.dp)) { LoadingState() }
                is UiState.Error   -> Text(
                    stringResource(R.string.detail_no_prediction),
                    color = muted, modifier = Modifier.padding(16.dp)
                )
                is UiState.Success -> PredictionCard(ps.data, gameDto)
            }

            // Odds section
            when (val os = state.odds) {
                is UiState.Loading -> Spacer(Modifier.height(8.dp))
                is UiState.Error   -> Text(
                    stringResource(R.string.detail_no_odds),
                    color = muted, modifier = Modifier.padding(16.dp)
                )
                is UiState.Success -> OddsSection(os.data, gameDto)
            }

            // Datero section
            when (val ds = state.datero) {
                is UiState.Success -> DateroSection(ds.data)
                else -> Spacer(Modifier.height(4.dp))
            }

            // Share + Save buttons
            val pred = (state.prediction as? UiState.Success)?.data
            // Both the prediction and the game must have loaded, because the share text needs the
            // pick and the team names. If either is loading or failed, the whole button row is
            // absent.
            if (pred != null && gameDto != null) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The lambda is cached and rebuilt only when the context, game or prediction
                    // instance changes, so the button keeps a stable onClick across unrelated
                    // recompositions.
                    val onShare = remember(context, gameDto, pred) {
                        {
                            Share.sharePickText(
                                context,
                                buildShareTitle(gameDto),
                                buildShareBody(pred, gameDto)
                            )
                        }
                    }
                    // With weight 1f this button fills the row when alone and takes exactly half
                    // when the save button is also shown.
                    Button(
                        onClick = onShare,
                        modifier = Modifier.weight(1f)
                    ) {
                        Icon(
                            Icons.Default.Share,
                            contentDescription = stringResource(R.string.detail_share),
                            modifier = Modifier.size(16.dp)
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = stringResource(R.string.detail_share),
                            style = MaterialTheme.typography.labelLarge
                        )
                    }

                    // Saving needs a concrete pick that is no longer pending. A prediction without
                    // a pick, or one still pending, shows only the share button.
                    if (pred.pick != null && !pred.pending) {
                        Spacer(Modifier.width(8.dp))
                        // Once state.savedPick is true, the button is disabled, switches to the
                        // bg2 background and shows the saved label, so it can no longer be tapped.
                        Button(
                            onClick = vm::savePlayedPick,
                            enabled = !state.savedPick,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (state.savedPick) bg2 else green
                            ),
                            modifier = Modifier.weight(1f)
                        ) {
                            Text(
                                text = stringResource(
                                    if (state.savedPick) R.string.detail_saved else R.string.detail_save
                                ),
                                style = MaterialTheme.typography.labelLarge
                            )
                        }
                    }
                }
            }

            // The footer and closing spacer sit at the end of the scroll, after whichever sections
            // were drawn.
            DisclaimerFooter()
            Spacer(Modifier.height(16.dp))
        }
    }
}

// Header card of a game: start time and date, both teams with scores, and the venue.
@Composable
private fun GameHeader(game: GameDto) {
    Card(Modifier.fillMaxWidth().padding(12.dp), colors = CardDefaults.cardColors(containerColor = bg1)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The date comes from the first ten characters of startTimeVet, so that value must be
            // at least ten characters long or substring throws. The full value goes to the time
            // formatter.
            Text("${Format.vetTime12h(game.startTimeVet)} · ${Format.humanDate(game.startTimeVet.substring(0, 10))}", color = gold)
            Spacer(Modifier.height(8.dp))
            // Home is listed above away here, while the title reads away @ home.
            TeamScore(game.home.name, game.home.score, game.status)
            TeamScore(game.away.name, game.away.score, game.status)
            game.venue?.let { Spacer(Modifier.height(6.dp)); Text(it, color = muted, fontSize = 12.sp) }
        }
    }
}

// The score is shown only once the game is live or finished.
@Composable
private fun TeamScore(name: String, score: Int?, status: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        Text(name, color = Color.White, fontWeight = FontWeight.Medium)
        // Status is compared as exact lowercase strings. Any other status, or a null score, leaves
        // the right side of the row empty.
        if (score != null && (status == "live" || status == "finished")) MonoText(score.toString(), gold, 18)
    }
}

// Prediction card for one game: the pick header, the model probabilities and the reasons.
@Composable
private fun PredictionCard(pred: PredictionDto, game: GameDto?) {
    // All header styling (emoji, pill label and colour, description) comes from the prediction
    // level through Labels.pickUi.
    val ui = Labels.pickUi(pred.level)
    // The selection with the highest pFinal supplies the headline probability and odds. It is null
    // when selections is empty, which sends the card to the no-pick text. Example: selections with
    // pFinal 0.58 and 0.42 give the 0.58 one.
    val best = pred.selections.maxByOrNull { it.pFinal }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = bg1),
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(ui.emoji, fontSize = 22.sp)
                Pill(stringResource(ui.labelRes), ui.color, NavyCore)
                Text(stringResource(ui.descRes), color = muted, fontSize = 12.sp)
            }
            Spacer(Modifier.height(12.dp))

            // The favourite block needs both a pick and at least one selection. The name shown is
            // the pick's side, while the numbers beside it come from best.
            if (pred.pick != null && best != null) {
                Text(stringResource(R.string.detail_favorite), color = muted, fontSize = 12.sp)
                Text(
                    Labels.sideName(pred.pick, game),
                    color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalAlignment = Alignment.Top) {
                    // When best has no American price the odds block is left out, and the
                    // probability stands alone in the row.
                    StatBlock(stringResource(R.string.detail_probability),
                        Format.percent(best.pFinal), green)
                    best.american?.let {
                        StatBlock(stringResource(R.string.detail_odds_short), Format.american(it), Color.White)
                    }
                }
            } else {
                Text(stringResource(R.string.pick_sin_pick_desc), color = muted)
            }

            // Probabilidades por lado.
            if (pred.selections.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.detail_model_probs), color = muted, fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold)
                // Each selection gets its own row. The one whose side equals the pick gets a check
                // and bold green text; when pick is null, no row is marked.
                pred.selections.forEach { s ->
                    val isPick = pred.pick != null && s.side == pred.pick
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            (if (isPick) "✓ " else "") + Labels.sideName(s.side, game),
                            color = if (isPick) green else Color.White,
                            fontSize = 14.sp,
                            fontWeight = if (isPick) FontWeight.Bold else FontWeight.Normal,
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            // A selection without an American price shows only its probability.
                            s.american?.let { MonoText(Format.american(it), gold, 13) }
                            MonoText(Format.percent(s.pFinal), green, 14)
                        }
                    }
                }
            }
            // The pending note and the sealed timestamp don't depend on the favourite block above,
            // so they can also appear under the no-pick text.
            if (pred.pending) {
                Spacer(Modifier.height(8.dp))
                Text(stringResource(R.string.detail_pending), color = gold, fontSize = 12.sp)
            }
            // sealedAtUtc is passed unchanged as the format argument of the detail_sealed string.
            pred.sealedAtUtc?.let {
                Spacer(Modifier.height(4.dp))
                Text(stringResource(R.string.detail_sealed, it), color = muted, fontSize = 11.sp)
            }

            // Every reason gets its own bullet here, while the share body keeps only the first.
            if (pred.reasons.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.detail_reasons), color = muted, fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold)
                pred.reasons.forEach { r ->
                    Text("• $r", modifier = Modifier.padding(top = 4.dp),
                        color = Color.White, fontSize = 14.sp)
                }
            }
        }
    }
}

/**
 * Label-over-value column for the favourite's probability and odds, with the value drawn by
 * MonoText at size 18.
 */
@Composable
private fun StatBlock(label: String, value: String, color: Color) {
    Column {
        Text(label, color = muted, fontSize = 11.sp)
        MonoText(value, color = color, fontSize = 18)
    }
}

/**
 * Odds card for a game: one block per market, in list order, then a disclaimer.
 */
@Composable
private fun OddsSection(odds: GameOddsDto, game: GameDto?) {
    // An empty market list replaces the whole card with one muted message and returns early, so no
    // disclaimer is drawn in that case.
    if (odds.markets.isEmpty()) {
        Text(
            stringResource(R.string.detail_no_market_odds),
            color = muted,
            modifier = Modifier.padding(16.dp),
        )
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
            // Each MarketBlock begins with its own 10dp spacer, which separates it from the title
            // or from the previous market.
            odds.markets.forEach { market ->
                MarketBlock(market, game)
            }
            Spacer(Modifier.height(8.dp))
            // Falls back to the bundled short disclaimer when none is supplied.
            Text(
                odds.disclaimer.ifBlank {
                    stringResource(R.string.disclaimer_short)
                },
                color = muted,
                fontSize = 11.sp,
            )
        }
    }
}

/**
 * Has no container of its own, so its rows flow straight into the enclosing card's column: market
 * label, bookmaker, then one row per price.
 */
@Composable
private fun MarketBlock(dto: OddsMarketDto, game: GameDto?) {
    Spacer(Modifier.height(10.dp))
    Text(Labels.marketLabel(dto.marketType), color = gold, fontWeight = FontWeight.SemiBold)
    Text(stringResource(R.string.detail_bookmaker, dto.bookmaker), color = muted, fontSize = 11.sp)
    // Each price row puts the side name, plus its line if any, on the left and the formatted
    // American price on the right. Example: a line of 1.5 gives "name +1.5", -1.5 gives "name
    // -1.5" and 0 gives "name 0", since only values above zero get the plus; a null line adds
    // nothing.
    dto.prices.forEach { p ->
        Row(
            Modifier.fillMaxWidth().padding(vertical = 3.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Positive lines get an explicit "+" sign
            val side = Labels.sideName(p.side, game) + (p.line?.let { " " + (if (it > 0) "+$it" else "$it") } ?: "")
            Text(side, color = Color.White, fontSize = 14.sp)
            MonoText(Format.american(p.american), Color.White, 15)
        }
    }
}

/**
 * Away team first, joined by " @ ": away team A at home team B gives "A @ B". Used for both the
 * top bar title and the share subject.
 */
private fun buildShareTitle(game: GameDto) = "${game.away.name} @ ${game.home.name}"

/**
 * Builds the plain text shared for a pick, one item per line: level, pick, the top probability
 * when a selection exists, and the first reason when any exist.
 */
private fun buildShareBody(pred: PredictionDto, game: GameDto): String {
    // Levels are matched as exact lowercase strings; any other value is shared as "Sin pick".
    val level = when (pred.level) {
        "candado" -> "🔒 Candado"
        "valor" -> "💰 Valor"
        "fuego" -> "🔥 Fuego"
        "trampa" -> "⚠️ Trampa"
        else -> "Sin pick"
    }
    // As in the card headline, the probability comes from the highest-pFinal selection, whichever
    // side is the pick.
    val top = pred.selections.maxByOrNull { it.pFinal }
    // A null pick is shared as "Mejor esperar" instead of being dropped, so the Pick line is
    // always present.
    val pick = pred.pick?.let { Labels.sideName(it, game) } ?: "Mejor esperar"
    // appendLine leaves a line break after the last entry, which the final trim removes. Example:
    // level "valor" with a pick, no selections and no reasons gives two lines, Nivel then Pick.
    return StringBuilder().apply {
        appendLine("Nivel: $level")
        appendLine("Pick: $pick")
        top?.let { appendLine("Probabilidad: ${Format.percent(it.pFinal)}") }
        if (pred.reasons.isNotEmpty()) appendLine("Razón: ${pred.reasons.first()}")
    }.toString().trim()
}

// Card with form, head-to-head, best odds and line movement for a match; hidden when all are empty.
@Composable
private fun DateroSection(dto: DateroDto) {
    // hasAny repeats the conditions of the four subsections below. A new subsection must be added
    // here too, or a DTO holding only that data would hide the whole card.
    val hasAny = dto.homeForm != null || dto.awayForm != null ||
        dto.h2h.isNotEmpty() || dto.bestOdds.isNotEmpty() || dto.lineMovement.isNotEmpty()
    if (!hasAny) return
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = Bg1),
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(
                "📊 " + stringResource(R.string.datero_title),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )

            // Forma
            if (dto.homeForm != null || dto.awayForm != null) {
                Spacer(Modifier.height(10.dp))
                Text(stringResource(R.string.datero_form),
                    color = Gold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                dto.homeForm?.let { FormRow(it) }
                dto.awayForm?.let { FormRow(it) }
            }

            // H2H
            if (dto.h2h.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.datero_h2h),
                    color = Gold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                // Lists at most the first four head-to-head games, in the order received.
                dto.h2h.take(4).forEach { g ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // The game's day in human form (an unparseable date is shown as is). The
                        // weight gives this label the leftover width, so the score on the right is
                        // never pushed out.
                        Text(
                            "${Format.humanDate(g.dateVet)}  ${g.awayName} @ ${g.homeName}",
                            color = Color(0xFFCED7E6),
                            fontSize = 12.sp,
                            modifier = Modifier.weight(1f),
                        )
                        // Away score first, then home, in the same order as the names on the left.
                        MonoText("${g.awayScore}-${g.homeScore}",
                            Color.White, 13)
                    }
                }
            }

            // Best odds
            if (dto.bestOdds.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.datero_best_odds),
                    color = Gold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                dto.bestOdds.forEach { b -> BestOddsRow(b) }
            }

            // Movimiento de línea
            if (dto.lineMovement.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.datero_line_move),
                    color = Gold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                // Any direction other than exactly "up" or "down" gets the flat arrow.
                dto.lineMovement.forEach { m ->
                    val arrow = when (m.direction) {
                        "up" -> "📈"; "down" -> "📉"; else -> "➡️"
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // Goes through sideLabel instead of Labels.sideName, because this section
                        // receives no game to name the sides with.
                        Text("$arrow ${sideLabel(m.side)}",
                            color = Color(0xFFCED7E6),
                            fontSize = 12.sp,
                            modifier = Modifier.weight(1f))
                        // Shows the opening price, an arrow, then the current price, both through
                        // the same American formatter.
                        MonoText(
                            "${Format.american(m.openAmerican)} → ${Format.american(m.currentAmerican)}",
                            Color.White, 13,
                        )
                    }
                }
            }
        }
    }
}

// A team's name, win-loss(-draw) record and streak, followed by its recent results as dots.
@Composable
private fun FormRow(dto: TeamFormDto) {
    Column(Modifier.fillMaxWidth().padding(top = 8.dp)) {
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            Text(dto.teamName, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Draws are appended only when positive. Example: 5 wins, 3 losses and 0 draws
                // give "5-3"; with 2 draws it gives "5-3-2".
                val wld = "${dto.wins}-${dto.losses}" + if (dto.draws > 0) "-${dto.draws}" else ""
                Text(wld, color = Muted, fontSize = 12.sp)
                StreakPill(dto.streak)
            }
        }
        Spacer(Modifier.height(4.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
            // One dot per form entry in list order, each 34dp wide with 4dp gaps.
            for (f in dto.form) FormDot(f)
        }
    }
}


// Colored by streak kind: wins green, losses red, anything else muted; nothing when blank.
@Composable
private fun StreakPill(s: String) {
    // A blank streak draws nothing at all, not even an empty pill.
    if (s.isBlank()) return
    // Only the leading character decides the colour, and the check is case-sensitive: "W3" is
    // green, "L2" is red and "w3" is muted.
    val color = when {
        s.startsWith("W") -> Green
        s.startsWith("L") -> AlertRed
        else              -> Muted
    }
    Pill(s, color)
}

/**
 * Maps side codes to Spanish labels for the datero rows; an unknown code is shown exactly as
 * received.
 */
private fun sideLabel(side: String): String = when (side) {
    "home" -> "Local"
    "away" -> "Visitante"
    "draw" -> "Empate"
    else -> side
}

/**
 * Fixed 34 by 30dp rounded tile for one form result, coloured and lettered from the same result
 * code.
 */
@Composable
private fun FormDot(dto: FormEntryDto) {
    // Only "W" and "L" are recognised; every other value gets the Bg2 colour here and the E
    // initial below.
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
    // The side label takes all free width through its weight, which keeps the bookmaker and price
    // pinned to the right edge with 10dp between them.
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = sideLabel(dto.side),
            color = Color(0xFFCED7E6),
            fontSize = 13.sp,
            modifier = Modifier.weight(1f),
        )
        Text(text = dto.bookmaker, color = Muted, fontSize = 11.sp)
        Spacer(Modifier.width(10.dp))
        MonoText(text = Format.american(dto.american), color = Gold, fontSize = 14)
    }
}
