/*
 * Keeps the record screen's state in a flow and fills it from the repository. Each load first
 * marks the record as loading, then fetches the summary for the current range and stores the
 * converted result.
 */
package com.tormenia.app.ui.screens.record

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tormenia.app.data.repo.PgRepository
import com.tormenia.app.ui.UiState
import com.tormenia.app.ui.toUiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RecordViewModel(private val repo: PgRepository) : ViewModel() {

    private val _state = MutableStateFlow(RecordUiState())
    val state: StateFlow<RecordUiState> = _state.asStateFlow()

    private var loadJob: Job? = null

    /**
     * Starts the first fetch with the default range as soon as the view model is created.
     */
    init { load() }

    fun load() {
        // A newer load replaces the one still running, so an older range never lands last.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _state.value = _state.value.copy(record = UiState.Loading)
            val current = _state.value
            val range = _state.value.range
            // The result is copied onto the snapshot taken right after the Loading mark, so the
            // stored range matches the one requested.
            _state.value = current.copy(record = repo.record(range).toUiState())
        }
    }

    /** Cambia el rango y recarga. */
    fun setRange(range: String) {
        // The range is written before load() so that the launched coroutine reads the new value.
        _state.value = _state.value.copy(range = range)
        load()
    }
}
