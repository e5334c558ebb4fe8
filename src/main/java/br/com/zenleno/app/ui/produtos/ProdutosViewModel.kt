/*
 * Drives the product screen by merging the repository's product stream with the search text and
 * the category filter into one state flow. onSearchChange and onCategoriaSelected only replace the
 * filter values, and each change re-runs the filtering and emits a new state. alternarAtivo
 * launches a repository write in the view model's scope.
 */
package br.com.zenleno.app.ui.produtos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.zenleno.app.data.repository.ProdutoRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ProdutosViewModel(
    private val produtoRepository: ProdutoRepository
) : ViewModel() {
    private val searchQuery = MutableStateFlow("")
    private val categoriaSelecionada = MutableStateFlow<String?>(null)

    /**
     * Subscribers see the default state, with carregando true, until all three sources have
     * emitted; sharing stops five seconds after the last subscriber leaves.
     */
    val uiState: StateFlow<ProdutosUiState> = combine(
        produtoRepository.listAll(),
        searchQuery,
        categoriaSelecionada
    ) { produtos, query, categoria ->
        val filtrados = produtos.filter { produto ->
            val atendeQuery = query.isBlank() || produto.nome.contains(query, ignoreCase = true)
            val atendeCategoria = categoria == null || produto.categoria == categoria
            atendeQuery && atendeCategoria
        }
        ProdutosUiState(
            produtos = filtrados,
            searchQuery = query,
            categoriaSelecionada = categoria,
            carregando = false
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = ProdutosUiState()
    )

    fun onSearchChange(value: String) {
        searchQuery.value = value
    }

    fun onCategoriaSelected(categoria: String?) {
        categoriaSelecionada.value = categoria
    }

    fun alternarAtivo(produtoUuid: String, ativo: Boolean) {
        viewModelScope.launch {
            produtoRepository.alternarAtivo(produtoUuid, ativo)
        }
    }
}
