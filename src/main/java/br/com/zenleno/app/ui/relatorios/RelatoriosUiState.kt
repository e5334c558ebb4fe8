/*
 * Holds the reports screen state: the selected period, a summary, product and client rankings and
 * the period's sales.
 */
package br.com.zenleno.app.ui.relatorios

import br.com.zenleno.app.data.local.dao.ClienteRankRow
import br.com.zenleno.app.data.local.dao.ProdutoRankRow
import br.com.zenleno.app.data.local.dao.VendaResumoRow
import br.com.zenleno.app.domain.model.PeriodoRelatorio
import br.com.zenleno.app.domain.model.RelatorioResumo

data class RelatoriosUiState(
    val periodo: PeriodoRelatorio = PeriodoRelatorio.HOJE,
    val resumo: RelatorioResumo = RelatorioResumo(0.0, 0, 0.0, 0, 0, null),
    val produtosMaisVendidos: List<ProdutoRankRow> = emptyList(),
    val clientesQueMaisCompraram: List<ClienteRankRow> = emptyList(),
    val vendasDoPeriodo: List<VendaResumoRow> = emptyList(),
    val carregando: Boolean = true
)
