/*
 * Builds per-period report data by merging reactive DAO queries. resumo chains three combine
 * stages: five sales metrics form a base RelatorioResumo, then cost and then expenses are added
 * through copy. Every query gets the same range.inicio and range.fim. The three ranking and
 * listing methods pass through to RelatorioDao.
 */
package br.com.zenleno.app.data.repository

import br.com.zenleno.app.core.util.DateRange
import br.com.zenleno.app.data.local.dao.ClienteRankRow
import br.com.zenleno.app.data.local.dao.DespesaDao
import br.com.zenleno.app.data.local.dao.ProdutoRankRow
import br.com.zenleno.app.data.local.dao.RelatorioDao
import br.com.zenleno.app.data.local.dao.VendaResumoRow
import br.com.zenleno.app.domain.model.RelatorioResumo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Repositório dos relatórios por período. Agrega o [br.com.zenleno.app.data.local.dao.RelatorioDao]
 * com as despesas do [DespesaDao] para montar o [RelatorioResumo], que cruza faturamento, custo
 * e despesas do mesmo período.
 */
class RelatorioRepository(
    private val relatorioDao: RelatorioDao,
    private val despesaDao: DespesaDao
) {
    /** Resumo completo do período: faturamento, custo, despesas, ticket médio, etc. */
    fun resumo(range: DateRange): Flow<RelatorioResumo> {
        // No base value appears until all five sources have emitted once. After that, any new
        // emission recomputes it. ticketMedio guards against division by zero: total 300.0 with
        // qtd 4 gives 75.0, and qtd 0 gives 0.0. With limite = 1 the name comes from the
        // top-ranked product, or is null when the list is empty.
        val base = combine(
            relatorioDao.totalVendidoPeriodo(range.inicio, range.fim),
            relatorioDao.quantidadeVendasPeriodo(range.inicio, range.fim),
            relatorioDao.clientesAtendidosPeriodo(range.inicio, range.fim),
            relatorioDao.itensVendidosPeriodo(range.inicio, range.fim),
            relatorioDao.produtosMaisVendidosPeriodo(range.inicio, range.fim, limite = 1)
        ) { total, qtd, clientes, itens, topo ->
            RelatorioResumo(
                receitaTotal = total,
                quantidadeVendas = qtd,
                ticketMedio = if (qtd > 0) total / qtd else 0.0,
                clientesAtendidos = clientes,
                itensVendidos = itens,
                produtoMaisVendidoNome = topo.firstOrNull()?.produtoNome
            )
        }
        // copy keeps every base field and replaces only custoTotal.
        val comCusto = combine(
            base,
            relatorioDao.custoTotalPeriodo(range.inicio, range.fim)
        ) { semCusto, custo -> semCusto.copy(custoTotal = custo) }

        // Expenses come from DespesaDao, so the result emits again when either the sales-side
        // flows or the expense total change.
        return combine(
            comCusto,
            despesaDao.totalPeriodo(range.inicio, range.fim)
        ) { semDesp, despesas ->
            semDesp.copy(despesasTotal = despesas)
        }
    }

    /**
     * Defaults to the top 5 products.
     */
    fun produtosMaisVendidos(range: DateRange, limite: Int = 5): Flow<List<ProdutoRankRow>> =
        relatorioDao.produtosMaisVendidosPeriodo(range.inicio, range.fim, limite)

    /**
     * Defaults to the top 5 clients.
     */
    fun clientesQueMaisCompraram(range: DateRange, limite: Int = 5): Flow<List<ClienteRankRow>> =
        relatorioDao.clientesQueMaisCompraramPeriodo(range.inicio, range.fim, limite)

    /**
     * Defaults to at most 50 sales.
     */
    fun vendasDoPeriodo(range: DateRange, limite: Int = 50): Flow<List<VendaResumoRow>> =
        relatorioDao.vendasDoPeriodo(range.inicio, range.fim, limite)
}
