/*
 * Holds the list screen state; vazioPorFiltro separates an empty search result from having no
 * data.
 */
package br.com.zenleno.app.ui.insumos

import br.com.zenleno.app.domain.model.Insumo

data class InsumosUiState(
    val insumos: List<Insumo> = emptyList(),
    val searchQuery: String = "",
    val carregando: Boolean = true
) {
    val vazioPorFiltro: Boolean get() = insumos.isEmpty() && searchQuery.isNotBlank()
}
