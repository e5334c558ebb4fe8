/*
 * Immutable state for the product list screen: the filtered products, the active filters and a
 * loading flag.
 */
package br.com.zenleno.app.ui.produtos

import br.com.zenleno.app.domain.model.Produto

data class ProdutosUiState(
    val produtos: List<Produto> = emptyList(),
    val searchQuery: String = "",
    val categoriaSelecionada: String? = null,
    val carregando: Boolean = true
) {
    /**
     * True only when filters are set and match nothing, telling a filtered-out list apart from an
     * empty catalogue.
     */
    val vazioPorFiltro: Boolean
        get() = produtos.isEmpty() && (searchQuery.isNotBlank() || categoriaSelecionada != null)
}
