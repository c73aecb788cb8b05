/*
 * Loads one game's detail screen: the game, prediction, odds and datero are fetched concurrently
 * from the repository, each is converted to UI state, and all are published together with a played
 * flag through one StateFlow. load runs on construction and can be run again. savePlayedPick reads
 * the game and prediction back from that state, so it does nothing until both loaded successfully.
 */
package com.tormenia.app.ui.screens.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tormenia.app.data.local.MyPick
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.UiState
import com.tormenia.app.ui.toUiState
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GameDetailViewModel(private val repo: PgRepository, private val gameId: String) : ViewModel() {
    private val _state = MutableStateFlow(DetailUiState())
    val state: StateFlow<DetailUiState> = _state.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            // Resets to defaults so a reload drops old results before new ones arrive.
            _state.value = DetailUiState()
            // All four requests start before any await, so the total wait is the slowest request,
            // not the sum.
            val gameDef = async { repo.game(gameId) }
            val predDef = async { repo.prediction(gameId) }
            val oddsDef = async { repo.odds(gameId) }
            val dateroDef = async { repo.datero(gameId) }
            val game = gameDef.await().toUiState()
            val pred = predDef.await().toUiState()
            val odds = oddsDef.await().toUiState()
            val datero = dateroDef.await().toUiState()
            // Played when the repository already holds a pick for this game.
            val played = repo.pickOf(gameId) != null
            _state.value = DetailUiState(game, pred, odds, datero, played)
        }
    }

    /**
     * Registra la selección del pick como jugada: la guarda en el repositorio y marca el juego
     * como jugado.
     */
    fun savePlayedPick() {
        viewModelScope.launch {
            val game = (_state.value.game as? UiState.Success)?.data ?: return@launch
            val pred = (_state.value.prediction as? UiState.Success)?.data ?: return@launch
            val side = pred.pick ?: return@launch
            // Prefers the selection matching the predicted side; if none matches, it falls back to
            // the highest pFinal.
            val sel = pred.selections.firstOrNull { it.side == side } ?: pred.selections.maxByOrNull { it.pFinal }
            // Stops without saving when no selection exists or it lacks American odds.
            val odds = sel?.american ?: return@launch
            repo.savePick(
                MyPick(
                    gameId = gameId,
                    leagueSlug = game.leagueSlug,
                    matchup = "${game.away.name} @ ${game.home.name}",
                    side = side,
                    marketType = pred.marketType,
                    pickLabel = LabelsSideName.sideName(side, game),
                    american = odds,
                    createdAt = System.currentTimeMillis(),
                ),
            )
            // Copies the state so the loaded sections stay and only the saved flag changes, after
            // savePick returns.
            _state.value = _state.value.copy(savedPick = true)
        }
    }
}
