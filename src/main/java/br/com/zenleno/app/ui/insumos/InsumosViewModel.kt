/*
 * Combines the repository's insumo flow with the search text and filters names by case-insensitive
 * substring. The result is exposed as a StateFlow that keeps running for five seconds after the
 * last collector leaves.
 */
package br.com.zenleno.app.ui.insumos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.zenleno.app.data.repository.InsumoRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class InsumosViewModel(
    private val insumoRepository: InsumoRepository
) : ViewModel() {

    private val searchQuery = MutableStateFlow("")

    val uiState: StateFlow<InsumosUiState> =
        combine(
            insumoRepository.listAll(),
            searchQuery
        ) { insumos, query ->
            val filtrados = if (query.isBlank()) insumos
            else insumos.filter { it.nome.contains(query, ignoreCase = true) }
            // carregando turns false once both flows have emitted; until then collectors see the
            // default state with carregando true.
            InsumosUiState(insumos = filtrados, searchQuery = query, carregando = false)
        }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), InsumosUiState())

    fun onSearchChange(value: String) {
        searchQuery.value = value
    }
}
