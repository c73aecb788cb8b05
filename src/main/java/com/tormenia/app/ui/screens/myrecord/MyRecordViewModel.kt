/*
 * Settles the user's open picks against final scores, then publishes the picks, counts and net
 * profit as one state. load runs at construction and again after each removal. Settled results are
 * written through repo.settlePick before the picks are read again, so the totals include picks
 * settled in that same pass.
 */
package com.tormenia.app.ui.screens.myrecord

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tormenia.app.data.DataResult
import com.tormenia.app.data.repo.PgRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.math.abs

/** Historial personal con registro real W/L/profit. Liquida pendientes comparando con el marcador final. */
class MyRecordViewModel(private val repo: PgRepository) : ViewModel() {
    private val _state = MutableStateFlow(MyRecordUiState())
    val state: StateFlow<MyRecordUiState> = _state.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            // Auto-liquida pendientes contra el marcador final real.
            repo.myPicks().filter { !it.settled }.forEach { p ->
                val finished = (repo.game(p.gameId) as? DataResult.Success)?.data?.takeIf { it.status == "finished" }
                if (finished != null && finished.home.score != null && finished.away.score != null) {
                    val homeScore = finished.home.score ?: return@forEach
                    val awayScore = finished.away.score ?: return@forEach
                    // Equal scores give "draw".
                    val winnerSide = when {
                        homeScore > awayScore -> "home"; awayScore > homeScore -> "away"; else -> "draw"
                    }
                    val decimal = americanToDecimal(p.american)
                    val (result, profit) = when {
                        // For example, a pick at -200 with 2 units staked returns (1.5 - 1) * 2 =
                        // 1.0 unit.
                        p.side == winnerSide -> "won" to (decimal - 1) * p.stakeUnits
                        // On a draw, a pick on either team is returned as a push with zero profit.
                        winnerSide == "draw" && p.side != "draw" -> "push" to 0.0
                        p.side == "draw" && winnerSide == "draw" -> "won" to (decimal - 1) * p.stakeUnits
                        else -> "lost" to -p.stakeUnits
                    }
                    repo.settlePick(p.gameId, result, profit)
                }
            }
            // The picks are read again so that results written by settlePick above are counted.
            val all = repo.myPicks()
            val settled = all.filter { it.settled }
            _state.value = MyRecordUiState(
                loading = false,
                picks = all,
                wins = settled.count { it.result == "won" },
                losses = settled.count { it.result == "lost" },
                pushes = settled.count { it.result == "push" },
                pending = all.count { !it.settled },
                profitUnits = settled.sumOf { it.profitUnits },
            )
        }
    }

    fun removePick(gameId: String) {
        // Reloading after the delete recomputes the counts without the removed pick.
        viewModelScope.launch { repo.deletePick(gameId); load() }
    }

    /**
     * +150 gives 2.5 and -200 gives 1.5.
     */
    private fun americanToDecimal(am: Int): Double =
        if (am > 0) 1 + am / 100.0 else 1 + 100.0 / abs(am)
}
