package br.com.zenleno.app.core

/**
 * Estado de um carregamento: em andamento, com erro ou com os dados.
 */
sealed interface UiState<out T> {
    data object Loading : UiState<Nothing>
    data class Error(val message: String) : UiState<Nothing>
    data class Success<out T>(val data: T) : UiState<T>
}
