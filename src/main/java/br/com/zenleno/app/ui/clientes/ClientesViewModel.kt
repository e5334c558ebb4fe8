/*
 * Builds the client list screen state by combining the repository's client summaries with a search
 * text and a selected filter, recomputing whenever any of the three changes. The two setters only
 * write the private flows. stateIn keeps the result shared while collected, stopping five seconds
 * after the last collector leaves and starting from a default ClientesUiState.
 */
package br.com.zenleno.app.ui.clientes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.zenleno.app.data.repository.ClienteRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class ClientesViewModel(
    private val clienteRepository: ClienteRepository
) : ViewModel() {

    private val searchQuery = MutableStateFlow("")
    private val filtro = MutableStateFlow(ClienteFiltro.TODOS)

    val uiState: StateFlow<ClientesUiState> = combine(
        clienteRepository.clientesComResumo(),
        searchQuery,
        filtro
    ) { clientes, query, filtroAtual ->
        val recentThreshold = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)
        val comCompras = clientes.filter { it.quantidadeCompras > 0 }
        val semCompras = clientes.filter { it.quantidadeCompras == 0 }
        // A null last purchase becomes 0, so such clients never count as recent; the threshold is
        // now minus 604,800,000 ms.
        val recentes = clientes.filter { (it.ultimaCompraEm ?: 0L) >= recentThreshold }
        val baseList = when (filtroAtual) {
            ClienteFiltro.TODOS -> clientes
            ClienteFiltro.COM_COMPRAS -> comCompras
            ClienteFiltro.SEM_COMPRAS -> semCompras
            ClienteFiltro.RECENTES -> recentes
        }
        // A blank query keeps every client; the name match ignores case, the phone match is a
        // plain substring.
        val filtrados = baseList.filter { resumo ->
            query.isBlank() ||
                resumo.cliente.nome.contains(query, ignoreCase = true) ||
                resumo.cliente.celular.contains(query)
        }
        // The totals come from the unsearched list, so the counts stay the same while the user
        // types.
        ClientesUiState(
            clientes = filtrados.sortedBy { it.cliente.nome },
            searchQuery = query,
            filtro = filtroAtual,
            totalTodos = clientes.size,
            totalComCompras = comCompras.size,
            totalSemCompras = semCompras.size,
            totalRecentes = recentes.size,
            carregando = false
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ClientesUiState())

    fun onSearchChange(value: String) {
        // Writing a value equal to the current one does not emit, so the list is not recomputed.
        searchQuery.value = value
    }

    fun onFiltroSelected(value: ClienteFiltro) {
        filtro.value = value
    }
}
