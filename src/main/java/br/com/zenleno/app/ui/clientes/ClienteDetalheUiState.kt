/*
 * Holds the client detail screen's data; carregando starts true with everything empty until the
 * view model emits its combined state.
 */
package br.com.zenleno.app.ui.clientes

import br.com.zenleno.app.data.local.dao.VendaHistoricoRow
import br.com.zenleno.app.domain.model.ClienteComResumo
import br.com.zenleno.app.domain.model.SaldoFidelidade

data class ClienteDetalheUiState(
    val resumo: ClienteComResumo? = null,
    val historico: List<VendaHistoricoRow> = emptyList(),
    val fidelidade: SaldoFidelidade? = null,
    val carregando: Boolean = true,
)
