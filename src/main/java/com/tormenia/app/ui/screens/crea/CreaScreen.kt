/*
 * Lets the user build a parlay from today's legs, with all data and actions going through
 * ParleysViewModel. The ViewModel's state carries today's load status, the available legs, the
 * selected leg keys and a simulated combo result. Each tap on a SelectableLeg sends that leg's
 * legKey to toggleLeg. When a combo result exists and at least two keys are selected, ComboBar is
 * drawn over the bottom of the list and the list's bottom padding grows to make room for it.
 * ComboBar turns the combo's decimal odds, American odds and true probability into a payout, a
 * risk tier and a detail line, and its buttons call back to share an image, expand the money
 * simulator or clear the selection.
 */
package com.tormenia.app.ui.screens.crea

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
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
import com.tormenia.app.ui.components.GanadorTopBar
import com.tormenia.app.ui.components.MonoText
import com.tormenia.app.ui.components.MoneySimulator
import com.tormenia.app.ui.components.Pill
import com.tormenia.app.ui.components.SectionHeader
import com.tormenia.app.ui.components.SectionLoading
import com.tormenia.app.ui.components.StateView
import com.tormenia.app.ui.screens.parleys.ParleysViewModel
import com.tormenia.app.ui.screens.parleys.legKey
import com.tormenia.app.ui.screens.parleys.toComboLine
import com.tormenia.app.ui.theme.bg0
import com.tormenia.app.ui.theme.bg1
import com.tormenia.app.ui.theme.bg2
import com.tormenia.app.ui.theme.gold
import com.tormenia.app.ui.theme.green
import com.tormenia.app.ui.theme.muted
import com.tormenia.app.util.Format
import com.tormenia.app.util.Labels
import com.tormenia.app.util.Risk
import com.tormenia.app.util.ShareImage

/**
 * Crea tu combinada: eliges picks de los partidos de HOY y, con al menos 2 picks simulados,
 * aparece abajo una caja de RESUMEN fija con cuota combinada, "1 en N" y "$100 paga $X",
 * con botones Compartir / Simulador / Limpiar.
 */
@Composable
fun CreaScreen(repository: PgRepository) {
    // The factory lambda runs only when the current ViewModelStoreOwner has no ParleysViewModel
    // yet. The repository is therefore captured once, and later recompositions and configuration
    // changes reuse the same instance and its state.
    val vm: ParleysViewModel = viewModel(
        factory = SimpleFactory { ParleysViewModel(repository) }
    )
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. The
    // screen stops taking state updates while it is in the background and catches up when it
    // returns.
    val state by vm.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Expande el simulador de inversión dentro de la caja de resumen.
    var showMoney by remember { mutableStateOf(false) }

    // Se muestra el resumen cuando hay una combinada simulada (>= 2 picks).
    val combo = state.simulateResult
    // Both checks are needed. A simulateResult left over from an earlier selection must not show
    // once fewer than two keys remain. With zero or one key, the bar stays hidden whatever
    // simulateResult holds.
    val showSummary = combo != null && state.selectedLegIds.size >= 2

    // The simulator's expanded flag lives here rather than in ComboBar. It keeps its value while
    // the bar is hidden and shown again, and clearing the selection does not reset it. Because it
    // uses remember, not rememberSaveable, it resets on a configuration change.
    Scaffold(
        topBar = { GanadorTopBar() },
        containerColor = bg0
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding).fillMaxSize()) {
            // The 220dp bottom padding lets the last rows, including the risk note, scroll up
            // above the overlaid summary bar. Without the bar, 28dp is enough.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    bottom = if (showSummary) 220.dp else 28.dp
                )
            ) {
                // The header and the footnote item are emitted in every branch, so they show
                // whatever the load state is.
                item { SectionHeader(stringResource(R.string.crea_header)) }

                when (val today = state.today) {
                    is UiState.Loading -> item { SectionLoading() }
                    is UiState.Error -> item {
                        // Retry calls vm.load(), which reloads today's data. The error view
                        // replaces the whole leg list.
                        StateView(
                            state = today,
                            onRetry = { vm.load() },
                            modifier = Modifier.padding(horizontal = 12.dp)
                        )
                    }
                    is UiState.Success -> {
                        // A successful load with no eligible legs shows only the empty message.
                        // The pick hint and the list are skipped, so no selection is possible.
                        if (state.availableLegs.isEmpty()) {
                            item {
                                Text(
                                    text = stringResource(R.string.crea_no_legs),
                                    color = muted, fontSize = 13.sp,
                                    modifier = Modifier.padding(16.dp)
                                )
                            }
                        } else {
                            item {
                                Text(
                                    text = stringResource(R.string.crea_pick_hint),
                                    color = muted, fontSize = 12.sp,
                                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                                )
                            }
                            // The checked flag and the toggle both use leg.legKey(), so a row's
                            // checkbox and the ViewModel's selection set always refer to the same
                            // key.
                            legItems(state.availableLegs) { leg ->
                                SelectableLeg(
                                    leg = leg,
                                    checked = leg.legKey() in state.selectedLegIds,
                                    onClick = { vm.toggleLeg(leg.legKey()) }
                                )
                            }
                        }
                    }
                }

                // Nota al pie.
                item {
                    Text(
                        text = stringResource(R.string.crea_risk_note),
                        color = muted, fontSize = 11.sp,
                        modifier = Modifier.padding(16.dp)
                    )
                }
            }

            // Caja de RESUMEN fija abajo.
            if (showSummary) {
                // As the later child of the Box, ComboBar is drawn on top of the LazyColumn and
                // pinned to the bottom. The share payout uses a 100 stake: decimal 3.5 gives
                // Format.money(350.0). The legs shared come from vm.selectedLegs(), not from the
                // visible rows.
                ComboBar(
                    result = combo,
                    count = state.selectedLegIds.size,
                    showMoney = showMoney,
                    onToggleMoney = { showMoney = !showMoney },
                    onShare = {
                        // Compartir la combinada como imagen.
                        ShareImage.shareCombinada(
                            context,
                            vm.selectedLegs().map { it.toComboLine() },
                            Format.american(combo.american),
                            Format.percent(combo.trueProb),
                            context.getString(
                                R.string.parleys_with_100_short,
                                Format.money(combo.decimal * 100.0)
                            ),
                            null
                        )
                    },
                    onClear = {
                        vm.clearSelection()
                    },
                    modifier = Modifier.align(Alignment.BottomCenter)
                )
            }
        }
    }
}

/**
 * Caja de resumen fija abajo: nivel de riesgo, "$100 paga" + totales + Compartir/Simulador/Limpiar.
 */
@Composable
private fun ComboBar(
    result: ParlayDto,
    count: Int,
    showMoney: Boolean,
    onToggleMoney: () -> Unit,
    onShare: () -> Unit,
    onClear: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The risk tier depends only on how many legs are selected, not on the combo's odds or
    // probability. Two long shots and two favourites get the same label.
    val risk = Risk.byLegs(count)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(12.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(bg1)
            .padding(16.dp)
    ) {
        // Fila nivel de riesgo (izq) + $100 paga (der).
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The left group shows the tier's emoji and label in the tier's color. The right
            // column is aligned to the end, and the outer Row aligns both groups to their bottoms.
            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(text = risk.emoji, fontSize = 18.sp)
                Text(text = risk.label, color = risk.color,
                    fontWeight = FontWeight.Bold, fontSize = 16.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    text = stringResource(R.string.parleys_with_100),
                    color = muted, fontSize = 11.sp
                )
                // The payout is decimal odds times a 100 stake, so it includes the stake: decimal
                // 4.2 shows "$" followed by Format.money(420.0).
                MonoText(
                    "$" + Format.money(result.decimal * 100.0),
                    gold, 22
                )
            }
        }

        // Línea de detalle: "N seleccionadas · cuota · 1 en N".
        val detail = stringResource(R.string.crea_selected_n, count) +
                " · " + Format.american(result.american) +
                " · " + stringResource(R.string.parleys_one_in_n, Risk.oneInN(result.trueProb))
        // The detail line joins three parts with " · ": the selected count, the combined American
        // odds, and the "1 in N" figure that Risk.oneInN derives from the combo's true
        // probability.
        Text(
            text = detail,
            color = muted, fontSize = 12.sp,
            modifier = Modifier.padding(top = 4.dp)
        )

        Spacer(Modifier.height(10.dp))

        // Botonera: Compartir (ancho) / Simulador / Limpiar.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) lets the share button take whatever width is left after the two outlined
            // buttons, which size to their content.
            Button(
                onClick = onShare,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = green)
            ) { Text(stringResource(R.string.common_share_image)) }

            // This only flips the flag held by CreaScreen. Expanding the simulator makes the bar
            // taller, while the list padding stays at 220dp.
            OutlinedButton(onClick = onToggleMoney) {
                Text("💵 Simulador")
            }
            // Clearing goes through the ViewModel. Once fewer than two keys remain, showSummary
            // turns false and the whole bar disappears on the next recomposition.
            OutlinedButton(onClick = onClear) { Text(stringResource(R.string.my_clear)) }
        }

        // Simulador (expandir dentro de la caja).
        AnimatedVisibility(visible = showMoney) {
            // The spacer sits inside the animated content, so the gap above the simulator appears
            // and disappears together with it.
            Column {
                Spacer(Modifier.height(10.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(bg2)
                        .padding(14.dp)
                ) {
                    // The simulator gets the combo's decimal odds, the same multiplier used for
                    // the "$100 pays" figure above.
                    MoneySimulator(result.decimal)
                }
            }
        }
    }
}

// Lista de selecciones con clave estable por pick.
private fun LazyListScope.legItems(
    legs: List<ParlayLegDto>,
    content: @Composable (ParlayLegDto) -> Unit
) {
    // Rows are keyed by legKey so they keep their identity and scroll position when the list
    // changes. LazyColumn requires unique keys, so two legs with the same legKey would throw at
    // runtime.
    items(legs.size, key = { legs[it].legKey() }) { index ->
        content(legs[index])
    }
}

/**
 * Una selección elegible con checkbox visual. Toda la fila es clickable.
 */
@Composable
internal fun SelectableLeg(
    leg: ParlayLegDto,
    checked: Boolean,
    onClick: () -> Unit
) {
    // El nombre elegido viene en pickLabel o pickName.
    // Si no viene, se arma desde el side con los nombres de los equipos.
    val pickName = (leg.pickLabel?.ifBlank { null }
        ?: leg.pickName?.ifBlank { null }
        ?: Labels.sideNameByTeams(leg.side, leg.homeName ?: leg.side, leg.awayName ?: leg.side))
    val matchup = if (!leg.awayName.isNullOrBlank() && !leg.homeName.isNullOrBlank()) {
        "${leg.awayName} @ ${leg.homeName}"
    } else {
        Labels.marketLabel(leg.marketType)
    }
    val sport = Labels.sportShort(leg.sport)
    // A checked row gets a dark green fill here and a green border below. An unchecked row uses
    // bg1 and has no border.
    val rowBg = if (checked) Color(0xFF10351F) else bg1

    // Giving onClick to the Card makes the whole row the tap target. The icon is decorative and
    // does not take clicks itself.
    Card(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 3.dp),
        colors = CardDefaults.cardColors(containerColor = rowBg),
        border = if (checked) BorderStroke(1.dp, green) else null
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The icon swaps between a filled check and an empty circle, and its tint follows the
            // same checked flag as the background and border.
            Icon(
                imageVector = if (checked) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked,
                contentDescription = null,
                tint = if (checked) green else muted
            )

            Column(modifier = Modifier.weight(1f)) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    // The sport pill is drawn only when Labels.sportShort returns non-blank text.
                    // When it is absent, the matchup text starts at the left edge.
                    if (sport.isNotBlank()) Pill(sport, Color(0xFF24406E), Color(0xFFCED7E6))
                    Text(
                        text = matchup,
                        color = Color(0xFFCED7E6), fontSize = 12.sp,
                        modifier = Modifier.weight(1f)
                    )
                }
                Text(text = pickName, color = Color.White,
                    fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                Text(text = Labels.marketLabel(leg.marketType),
                    color = muted, fontSize = 11.sp)
            }

            Column(horizontalAlignment = Alignment.End) {
                // The right column shows the leg's own American odds in gold and its true
                // probability as a percentage in green. These are per-leg values, not the combo's.
                MonoText(Format.american(leg.american), gold, 14)
                MonoText(Format.percent(leg.pTrue), green, 13)
            }
        }
    }
}
