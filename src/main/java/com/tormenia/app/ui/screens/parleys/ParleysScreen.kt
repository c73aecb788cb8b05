/*
 * Shows the day's combined parlays as a scrolling list, fed by a ParleysViewModel built from the
 * given repository and observed through its state flow. ParleysScreen picks one body from the
 * today field: a loading view, an error with a retry that calls load again, an empty notice, or
 * one ParleyCard per parlay. A header row and a disclaimer footer are always added around that
 * body. Each ParleyCard derives its risk style from the leg count and its headline return from the
 * decimal odds, renders one LegRow per leg, and keeps its own expand flag for the profit
 * simulator. The share button builds an image through ShareImage from the same figures the card
 * shows.
 */
package com.tormenia.app.ui.screens.parleys

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.tormenia.app.data.remote.ParlayDto
import com.tormenia.app.data.remote.ParlayLegDto
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.SimpleFactory
import com.tormenia.app.ui.UiState
import com.tormenia.app.ui.components.DisclaimerFooter
import com.tormenia.app.ui.components.EmptyState
import com.tormenia.app.ui.components.ErrorState
import com.tormenia.app.ui.components.GanadorTopBar
import com.tormenia.app.ui.components.LoadingState
import com.tormenia.app.ui.components.MoneySimulator
import com.tormenia.app.ui.components.MonoText
import com.tormenia.app.ui.components.Pill
import com.tormenia.app.ui.theme.AlertRed
import com.tormenia.app.ui.theme.Bg0
import com.tormenia.app.ui.theme.Bg1
import com.tormenia.app.ui.theme.Bg2
import com.tormenia.app.ui.theme.Gold
import com.tormenia.app.ui.theme.Green
import com.tormenia.app.ui.theme.Muted
import com.tormenia.app.ui.theme.PickFuego
import com.tormenia.app.util.Format
import com.tormenia.app.util.Labels
import com.tormenia.app.util.Risk
import com.tormenia.app.util.ShareImage

// Pantalla "Parleys": parlays combinados del día, con simulador de ganancias y opción de
// compartir imagen.
@Composable
fun ParleysScreen(repo: PgRepository) {
    // The factory lambda only runs when no ParleysViewModel is already stored for this owner, so
    // the existing instance and its state survive recomposition and rotation, and a different repo
    // passed later is not picked up.
    val vm: ParleysViewModel = viewModel(factory = SimpleFactory { ParleysViewModel(repo) })
    // Collection pauses while the lifecycle is below STARTED, so the screen picks up the latest
    // state again when it returns to the foreground.
    val state by vm.state.collectAsStateWithLifecycle()
    // The context is read here, during composition, and handed to each card because the share
    // click handler runs outside composition and cannot read LocalContext itself.
    val ctx = LocalContext.current

    Scaffold(topBar = { GanadorTopBar() }, containerColor = Bg0) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(bottom = 28.dp)
        ) {
            // Encabezado de sección: emoji + título.
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("🎯", fontSize = 22.sp)
                    Spacer(Modifier.width(8.dp))
                    Text(
                        stringResource(R.string.parleys_section_title),
                        color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold
                    )
                }
            }

            // Only the today part of the state drives the body; the header item above and the
            // footer item below are added whichever branch runs.
            when (val s = state.today) {
                // Carga inicial.
                is UiState.Loading -> item { LoadingState() }
                is UiState.Error -> item { ErrorState(s.message, onRetry = { vm.load() }) }
                is UiState.Success -> {
                    val data = s.data
                    // A backend message made only of whitespace counts as absent. A non-blank
                    // message wins even when items is non-empty: with emptyMessage "No games" and
                    // three parlays, the empty notice shows and no cards are drawn.
                    val emptyMsg = data.emptyMessage?.takeIf { it.isNotBlank() }
                    if (emptyMsg != null || data.items.isEmpty()) {
                        // Estado vacío: mensaje del backend o el genérico.
                        item { EmptyState(icon = "🎯", message = emptyMsg ?: stringResource(R.string.parleys_empty)) }
                    } else {
                        // Items carry no key, so Compose tracks each card by position; if the list
                        // reorders, per-card state such as the simulator toggle stays with the
                        // slot rather than with the parlay.
                        items(data.items) { parlay ->
                            ParleyCard(parlay = parlay, context = ctx)
                        }
                    }
                }
            }

            // Pie de la lista.
            item { DisclaimerFooter() }
        }
    }
}

// Tarjeta de un parlay: riesgo, título y estado de liquidación · retorno con $100 y cuota
// combinada · 1 en N · juegos (LegRow por leg) · aviso de correlación · badge de jackpot ·
// botones Compartir / Por qué con el simulador desplegable.
@Composable
internal fun ParleyCard(parlay: ParlayDto, context: Context) {
    // Plain remember, so the toggle lives only while this card stays composed; scrolling it out of
    // the lazy list or recreating the activity closes the simulator again.
    var showCalc by remember { mutableStateOf(false) }
    // The risk look (emoji, label, color) depends only on how many legs the parlay has, not on its
    // probability; the same color is reused for the one-in-N line below.
    val ui = Risk.byLegs(parlay.legs.size)
    // Retorno de $100 (cuota decimal × 100).
    val returnOn100 = parlay.decimal * 100.0
    // The result is passed straight into the parleys_one_in_n format string further down.
    val oneIn = Risk.oneInN(parlay.trueProb)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(Bg1)
            .padding(18.dp)
    ) {
        // Cabecera: emoji + etiqueta de riesgo, título y badge de liquidación.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(ui.emoji, fontSize = 20.sp)
                Text(ui.label, color = ui.color, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            // When no badge follows, SpaceBetween has only two children, so the title is pushed to
            // the far right; with a badge it sits between the risk label and the badge.
            Text(
                parlay.title,
                color = Muted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold
            )
            // Badge de liquidación: rojo si perdió, verde en los demás casos; vacío si aún no se marcó.
            val badge = when (parlay.settleResult) {
                "won" -> " PEGO"
                "lost" -> " No pego"
                "live" -> " en juego"
                else -> ""
            }
            // A null settleResult, or any value other than won, lost or live, yields an empty
            // badge and the Text is skipped entirely rather than drawn blank; live shares the
            // green used for won.
            if (badge.isNotEmpty()) {
                Text(
                    badge,
                    color = if (parlay.settleResult == "lost") AlertRed else Green,
                    fontSize = 13.sp, fontWeight = FontWeight.Bold
                )
            }
        }

        Spacer(Modifier.height(14.dp))

        // Retorno: a la izquierda "Con $100" + $<retorno> gigante; combinada a la derecha.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom
        ) {
            Column {
                Text(
                    stringResource(R.string.parleys_with_100),
                    color = Muted, fontSize = 12.sp
                )
                // Example: decimal 3.5 gives returnOn100 350.0, shown as a dollar sign plus
                // whatever Format.money renders for it; with decimal odds this product is the full
                // return including the $100 stake.
                MonoText("$${Format.money(returnOn100)}", color = Gold, fontSize = 32)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    stringResource(R.string.parleys_combined_odds),
                    color = Muted, fontSize = 11.sp
                )
                // The combined price comes from the parlay's own american field, formatted by
                // Format.american; nothing here converts it from the decimal value.
                MonoText(Format.american(parlay.american), color = Color.White, fontSize = 20)
            }
        }
        Spacer(Modifier.height(6.dp))
        Text(
            stringResource(R.string.parleys_one_in_n, oneIn),
            color = ui.color, fontSize = 13.sp, fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.height(14.dp))

        Text(stringResource(R.string.parleys_plays_label), color = Muted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(4.dp))
        // Legs are laid out in this plain Column, not lazily, so every leg of a long parlay is
        // composed at once.
        parlay.legs.forEach { leg -> LegRow(leg) }
        // Nota de correlación, si la hay.
        parlay.correlationWarning?.let {
            // Any non-null warning is shown, a blank string included, since only null is filtered
            // out.
            Text(
                stringResource(R.string.parleys_correlation, it),
                color = Gold, fontSize = 11.sp, modifier = Modifier.padding(top = 6.dp)
            )
        }
        // Badge de jackpot para parlays lotería.
        if (parlay.isLottery) {
            Spacer(Modifier.height(6.dp))
            Pill(stringResource(R.string.parleys_jackpot), PickFuego)
        }

        Spacer(Modifier.height(14.dp))

        // Botones: compartir imagen + "Por qué" (despliega el simulador).
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Inside onClick there is no composition, so text comes from context.getString rather
            // than stringResource. payoutUnits reuses the same returnOn100 shown on the card, so the
            // shared image and the screen agree.
            Button(
                onClick = {
                    // Imagen por-leg con pick + cuota + p_true de cada juego.
                    ShareImage.shareCombinada(
                        context = context,
                        lines = parlay.legs.map { it.toComboLine() },
                        combinedOdds = Format.american(parlay.american),
                        probPct = Format.percent(parlay.trueProb),
                        payoutUnits = context.getString(R.string.parleys_with_100_short, Format.money(returnOn100)),
                        moneyLine = null
                    )
                },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = Green)
            ) { Text(stringResource(R.string.parleys_share)) }
            // Flips the remembered flag that AnimatedVisibility below reads to expand or collapse
            // the simulator.
            OutlinedButton(
                onClick = { showCalc = !showCalc },
                modifier = Modifier.weight(1f)
            ) { Text(stringResource(R.string.parleys_explain)) }
        }

        // Simulador de ganancias desplegable.
        AnimatedVisibility(visible = showCalc) {
            Column {
                Spacer(Modifier.height(12.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(Bg2)
                        .padding(14.dp)
                ) {
                    // Gets the same decimal odds used for returnOn100 above.
                    MoneySimulator(parlay.decimal)
                }
            }
        }
    }
}

// Fila de un leg: deporte + partido + hora VET arriba; pick, mercado, cuota y probabilidad abajo.
@Composable
private fun LegRow(dto: ParlayLegDto) {
    // Both names must be non-blank for the matchup form; if either is missing or blank the
    // fallback runs, substituting side for a null name, so awayName null with homeName Lions
    // passes home Lions and away side. A blank, not null, name is passed through as blank.
    val title = if (!dto.awayName.isNullOrBlank() && !dto.homeName.isNullOrBlank()) {
        "${dto.awayName} @ ${dto.homeName}"
    } else {
        // Fallback al mercado y lado si la API no manda los nombres de los equipos.
        "${Labels.marketLabel(dto.marketType)}: ${Labels.sideNameByTeams(
            dto.side, dto.homeName ?: dto.side, dto.awayName ?: dto.side
        )}"
    }
    // Takes the first non-blank of pickLabel and pickName, then falls back to the same
    // side-derived name the title fallback uses; blank strings are skipped like nulls.
    val pickName = dto.pickLabel?.takeIf { it.isNotBlank() }
        ?: dto.pickName?.takeIf { it.isNotBlank() }
        ?: Labels.sideNameByTeams(
            dto.side, dto.homeName ?: dto.side, dto.awayName ?: dto.side
        )
    val sport = Labels.sportShort(dto.sport)

    Column(Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
        // Fila superior: tag del deporte + "Equipo A @ Equipo B" + hora del juego (VET).
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A blank short sport code drops the pill, and the weighted title then starts at the
            // left edge.
            if (sport.isNotBlank()) {
                Pill(sport, Color(0xFF24406E), Color(0xFFCED7E6))
            }
            Text(
                title, modifier = Modifier.weight(1f),
                color = Color(0xFFCED7E6), fontSize = 13.sp
            )
            // A null or blank start time leaves the row without a time, and the weighted title
            // takes the freed space.
            dto.startTimeVet?.takeIf { it.isNotBlank() }?.let {
                Text(Format.vetTime12h(it), color = Muted, fontSize = 11.sp)
            }
        }
        // Fila inferior: ✓ + pick + mercado a la izquierda (rojo si perdió, verde si no);
        // cuota (gold) + probabilidad (verde) a la derecha.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Each leg is colored from its own settleResult, independent of the parlay's; only
            // lost turns red, so unsettled, live and won legs all show green.
            Text(
                "\u2713 $pickName \u00b7 ${Labels.marketLabel(dto.marketType)}",
                modifier = Modifier.weight(1f),
                color = if (dto.settleResult == "lost") AlertRed else Green,
                fontSize = 14.sp, fontWeight = FontWeight.Bold
            )
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                MonoText(Format.american(dto.american), Gold, 13)
                // pTrue is this leg's own probability; the card's one-in-N figure is computed from
                // the parlay's trueProb instead.
                MonoText(Format.percent(dto.pTrue), Green, 13)
            }
        }
    }
}
