package com.tormenia.app.ui

import com.tormenia.app.data.DataResult

/** Estado de una sección de pantalla: cargando, con datos o con error (offline si no hubo red). */
sealed interface UiState<out T> {
    data object Loading : UiState<Nothing>
    data class Success<T>(val data: T) : UiState<T>
    data class Error(val message: String, val offline: Boolean = false) : UiState<Nothing>
}

fun <T> DataResult<T>.toUiState(): UiState<T> = when (this) {
    is DataResult.Success -> UiState.Success(data)
    is DataResult.Error -> UiState.Error(message, offline)
}
