/*
 * Holds the client list screen state: the visible clients, the search text, the active filter, and
 * a count for each filter tab.
 */
package br.com.zenleno.app.ui.clientes

import br.com.zenleno.app.domain.model.ClienteComResumo

data class ClientesUiState(
    val clientes: List<ClienteComResumo> = emptyList(),
    val searchQuery: String = "",
    val filtro: ClienteFiltro = ClienteFiltro.TODOS,
    val totalTodos: Int = 0,
    val totalComCompras: Int = 0,
    val totalSemCompras: Int = 0,
    val totalRecentes: Int = 0,
    val carregando: Boolean = true,
) {
    val vazioPorFiltro: Boolean get() = clientes.isEmpty() && (searchQuery.isNotBlank() || filtro != ClienteFiltro.TODOS)
}
